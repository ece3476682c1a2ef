package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Panel that displays the sign-in settings.
 */
public final class SettingsPanel extends Form {
   private AppContext settings = AppContext.getInstance();
   /** Contains the user field. */
   Conversation usernameField;
   /** Contains the password field. */
   private Conversation passwordField;
   /** Contains whether the account should be saved. */
   private CheckItem saveAccountBox;
   /** Contains whether to save the password. */
   private CheckItem savePasswordBox;
   /** Contains whether to sign in automatically. */
   private CheckItem autoLoginBox;
   /** Contains the control for forgetting the username. */
   private LabelItem forgetLink = new LabelItem("(\u5ffd\u7565\u5e10\u53f7)",8);
   /** Contains the username to auto-fill. */
   public AccountPicker usernameItem;
   /** Contains a picker for specifying whether we are online. */
   private StatusPicker accountChoice;

   /**
    * Builds the sign-in panel.
    * @param i callback object handling logins
    */
   public SettingsPanel(MainController i) {
      super(Strings.encodedName("signInTitle"),i,"/large/Contact.png");

      /* Setup this panel. */
      contentList.setGaps(1,1);

      /* Lay out the controls for this item. */
      this.usernameField = this.createTextField("\u7528\u6237\u540d",0);
      // 65536 is passed as the constraint for the password field.
      this.passwordField = this.createTextField("\u5bc6\u7801",65536);
      this.usernameField.setFrameStyle(new FrameBorderStyle());
      this.passwordField.setFrameStyle(new FrameBorderStyle());

      this.saveAccountBox = new CheckItem("\u4fdd\u5b58\u5e10\u53f7");
      this.savePasswordBox = new CheckItem("\u4fdd\u5b58\u5bc6\u7801");
      this.autoLoginBox = new CheckItem("\u81ea\u52a8\u767b\u5f55");

      // The colour 0x66AAFF is passed as the link's margin style.
      this.forgetLink.setMargin(6,0x66AAFF);
      this.forgetLink.addFocusListener(this);

      this.usernameItem = new AccountPicker(this,this.usernameField);
      this.accountChoice = new StatusPicker(this);

      this.addLabel("\u7528\u6237\u540d:");
      this.addItem(this.usernameItem);
      this.addLabel("\u5bc6\u7801:");
      this.addItem(this.passwordField);
      this.addLabel("\u5e10\u53f7\u767b\u5f55:");
      this.addItem(this.accountChoice);
      this.addItem(this.saveAccountBox);
      this.addItem(this.forgetLink);
      this.addItem(this.savePasswordBox);
      this.addItem(this.autoLoginBox);
      // Help row whose action is the password-reset link.
      this.addItem(ListItem.createWithAction(ImageLoader.loadImage("/small/help.png"),false,"\u5fd8\u8bb0\u4e86\u5bc6\u7801?","\u5355\u51fb\u91cd\u7f6e.",i,"http://www.chatservice.example/new-password"));

      this.setHeader(Strings.encodedName("signInTitle"),Strings.encodedName("signInDescription"));
      this.bindCommands(commandIds.signIn,commandIds.back);
      this.addFocusListener(this);
   }

   /**
    * Fills in the fields for this panel from an account.
    * @param acc the account to fill from; if {@code null}, the
    *    fields are reset to their defaults
    */
   public final void fillFields(Clock acc) {
      // A null account restores the defaults: save account on, the other boxes off, status
      // offline.
      if(acc!=null) {
         this.usernameField.setTitle(acc.getUsername());
         this.passwordField.setTitle(acc.getPassword());

         this.saveAccountBox.setChecked(acc.isRemembered());
         this.savePasswordBox.setChecked(acc.isRememberPassword());
         // The auto-login box is tied to the account's show-alerts flag, not to a separate
         // setting.
         this.autoLoginBox.setChecked(acc.isShowAlerts());

         this.accountChoice.setStatus(acc.getStatus());
      } else {
         this.usernameField.setTitle((String)null);
         this.passwordField.setTitle((String)null);

         this.saveAccountBox.setChecked(true);
         this.savePasswordBox.setChecked(false);
         this.autoLoginBox.setChecked(false);
         this.accountChoice.setStatus(ConnectionState.OFFLINE);
      }
   }

   /**
    * Handles the forget link and the back and sign-in commands.
    * Signing in requires a username and password; the account
    * settings are stored before logging in.
    */
   public final void onCommand(CommandEvent event) {
      Command id = event.command;
      // The forget link fires without a command, so it is checked before the command ids.
      if(event.target==this.forgetLink && id==null) {
         ConfirmListener cc = new ConfirmListener(this);
         AlertDialog.showConfirm(new StringBuffer("Forget ")
            .append(this.usernameField.getTitle()).toString()
            ,"You are about to delete your sign-in information. It can be added at a later stage. Are you sure?"
            ,this.getParentDisplay(),1
            ,cc);
         return;
      }
      else if(id==commandIds.back) {
         this.screen.showChat();
         return;
      }
      // Any other command is ignored.
      if(id!=commandIds.signIn) return;
      String name = this.usernameField.getTitle();
      String password = this.passwordField.getTitle();
      // An empty username or password shows an alert and stops before anything is stored.
      if(name==null || name.length()==0 || password==null || password.length()==0) {
         AlertDialog.showMessage(Strings.encodedName("alertTitleMissingFields")
                 ,Strings.encodedName("alertBodyEnterUsernameAndPassword")
                 ,this);
         return;
      }

      Clock account;
      // The account is looked up by username and made current before its settings are written.
      Clock.setCurrent(account = Clock.forName(this.usernameField.getTitle()));
      account.setRemembered(this.saveAccountBox.checked);
      account.setRememberPassword(this.savePasswordBox.checked);
      account.setShowAlerts(this.autoLoginBox.checked);
      account.setStatus(this.accountChoice.getStatus());
      // The password is stored only when saving it is checked; otherwise the old stored value is
      // left as it is.
      if(this.savePasswordBox.checked) account.setPassword(this.passwordField.getTitle());
      // Settings are flushed before login so they persist even if login fails.
      account.flush();

      // Login uses the typed password even when it is not saved.
      this.settings.login(name,
                               password,
                               this.accountChoice.getStatus(),
                               true);
      this.screen.showChat();
   }
}
