package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Sign-in form. Fields are filled from Account.getCurrent(), or from defaults when there is none.
 */
public final class SignInScreen extends CommandPanel {
  private SessionManager manager;
  TextComponent emailField;
  private TextComponent passwordField;
  private RadioItem rememberMeBox;
  private RadioItem rememberPasswordBox;
  private RadioItem autoSignInBox;
  private LabelItem forgetMeLink;
  private AccountPicker suggestionHelper;
  private Selector statusSelector;
  private AppController navigator;
  private Commands commands2;
  private String savedUsername;

  public SignInScreen(AppController navigator, AccountScreen screen, Listener listener) {
    super(navigator, screen, listener);
    this.manager = SessionManager.getInstance();
    this.forgetMeLink = new LabelItem(Translations.translate("signInForgetMe"), 8);
    this.navigator = navigator;
    this.commands2 = navigator.commands;
    setGap(1, 1);
    emailField = createTextItem(Translations.translate("createAccountEmailFieldContent"), 1);
    passwordField = createTextItem(Translations.translate("createAccountPasswordFieldContent"), 65536);

    emailField.setListener(new Validator());
    passwordField.setListener(new Validator());

    rememberMeBox = new RadioItem(Translations.translate("settingsRememberMe"));
    rememberPasswordBox = new RadioItem(Translations.translate("settingsRememberPassword"));
    autoSignInBox = new RadioItem(Translations.translate("signInSignInAutomatically"));

    autoSignInBox.setListener(new RefreshListener(this));
    forgetMeLink.setColor(6, 0x66aaff);
    forgetMeLink.addActionListener(this);

    suggestionHelper = new AccountPicker(this, emailField);
    statusSelector = new Selector();

    createHeading(Translations.translate("signUsernameLabel"));
    // The picker wraps emailField, so the field goes on screen through it and is not added
    // directly.
    appendChild((Component) (suggestionHelper));
    createHeading(Translations.translate("signPasswordLabel"));
    appendChild((Component) (passwordField));
    createHeading(Translations.translate("signInSignInAs"));
    appendChild((Component) (statusSelector));
    appendChild((Component) (rememberMeBox));
    appendChild((Component) (forgetMeLink));
    appendChild((Component) (rememberPasswordBox));
    appendChild((Component) (autoSignInBox));
    appendChild((Component) (IconSet.create(GraphicsUtil.loadImage("/small/help.png"), false, Translations.translate("signInDidYouForgetPassword"), Translations.translate("signInClickToResetPassword"), navigator, AppSettings2.getNewPasswordUrl())));

    setCommands2(commands2.okCommand, commands2.cancelCommand);
    addActionListener(this);
    // Needs every field built first; it sets their values and the password-box state.
    refreshFields();
    setLabels(Translations.translate("signInTitle"), Translations.translate("signInDescription"));
  }

  public final void refreshFields() {
    AccountProfile defaultAccount = AccountProfile.getCurrent();
    applyAccount(defaultAccount);
    suggestionHelper.setField(emailField);
    // A username entered in this screen overrides the stored account's username.
    if ((savedUsername!=null) && (savedUsername.length() > 0)) {
      emailField.setLabel(savedUsername);
    }
  }

  /**
   * Auto sign-in forces remember-password on and unfocusable. Turning auto sign-in off makes it
   * focusable again but leaves it checked.
   */
  final void updatePasswordState() {
    if (autoSignInBox.checked) {
      rememberPasswordBox.setFocusable(false);
      rememberPasswordBox.setChecked(true);
    }
    else {
      rememberPasswordBox.setFocusable(true);
    }
    rememberPasswordBox.refresh4();
  }

  public final void applyAccount(AccountProfile account) {
    if (account != null) {
      emailField.setLabel(account.getUsername());
      passwordField.setLabel(account.getPassword());
      rememberMeBox.setChecked(account.isRememberMe());
      rememberPasswordBox.setChecked(account.isRememberPassword());
      autoSignInBox.setChecked(account.isAutoSignIn());
      statusSelector.setStatus(account.getStatus());
    }
    else {
      // Defaults with no account: remember me on, the other two boxes off.
      emailField.setLabel((String) null);
      passwordField.setLabel((String) null);
      rememberMeBox.setChecked(true);
      rememberPasswordBox.setChecked(false);
      autoSignInBox.setChecked(false);
      statusSelector.setStatus(AudioChannel.DEFAULT);
    }
    updatePasswordState();
  }

  public final void onCommand(CommandEvent event) {
    Command cmd = event.command;
    // The link fires with no command. The confirmation title uses the trimmed username.
    if ((event.item == forgetMeLink) && (cmd == null)) {
      AlertDialog.showAlertWithListener(Translations.translateWithOne("signInForgetUsernameTitle", ((String) (emailField.getText().trim()))), Translations.translate("signInForgetUsernameConfirmation"), getDisplay(), 1, new SaveCallback(this));
    }
    else if (cmd == commands2.cancelCommand) {
      navigator.showListPanel();
    }
    else if (cmd == commands2.okCommand) {
      savedUsername = emailField.getText().trim();
      String password = passwordField.getText().trim();
      // Both trimmed fields must be non-empty; otherwise an alert shows and nothing is saved or
      // sent.
      if ((savedUsername == null) || (savedUsername.length() == 0) || (password == null) || (password.length() == 0)) {
        AlertDialog.showAlertOn(Translations.translate("alertTitleMissingFields"), Translations.translate("alertBodyEnterUsernameAndPassword"), getDisplay());
        return;
      }
      AccountProfile account;
      // The account is made current and saved with all the choices before signIn is called.
      AccountProfile.setCurrent(account = AccountProfile.create(savedUsername));
      account.setRememberMe(rememberMeBox.checked);
      account.setRememberPassword(rememberPasswordBox.checked);
      account.setAutoSignIn(autoSignInBox.checked);
      account.setStatus(statusSelector.getStatus());
      account.setPassword(password);
      account.save();

      manager.signIn(savedUsername, password, statusSelector.getStatus(), true, account.toKey());

      navigator.showListPanel();
    }
  }
}
