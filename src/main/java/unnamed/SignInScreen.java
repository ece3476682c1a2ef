package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Sign-in form. Fields are filled from Account.getCurrent(), or from defaults when there is none.
 */
public final class SignInScreen extends CommandPanel {
  private AppContext manager;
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
    this.manager = AppContext.getInstance();
    this.forgetMeLink = new LabelItem(Strings.get("signInForgetMe"), 8);
    this.navigator = navigator;
    this.commands2 = navigator.commands;
    setGap(1, 1);
    emailField = createTextItem(Strings.get("createAccountEmailFieldContent"), 1);
    passwordField = createTextItem(Strings.get("createAccountPasswordFieldContent"), 65536);

    emailField.setListener(new Validator());
    passwordField.setListener(new Validator());

    rememberMeBox = new RadioItem(Strings.get("settingsRememberMe"));
    rememberPasswordBox = new RadioItem(Strings.get("settingsRememberPassword"));
    autoSignInBox = new RadioItem(Strings.get("signInSignInAutomatically"));

    autoSignInBox.setListener(new RefreshListener(this));
    forgetMeLink.setStateColor(6, 0x66aaff);
    forgetMeLink.addActionListener(this);

    suggestionHelper = new AccountPicker(this, emailField);
    statusSelector = new Selector();

    createHeading(Strings.get("signUsernameLabel"));
    // The picker wraps emailField, so the field goes on screen through it and is not added
    // directly.
    addChild((Widget) (suggestionHelper));
    createHeading(Strings.get("signPasswordLabel"));
    addChild((Widget) (passwordField));
    createHeading(Strings.get("signInSignInAs"));
    addChild((Widget) (statusSelector));
    addChild((Widget) (rememberMeBox));
    addChild((Widget) (forgetMeLink));
    addChild((Widget) (rememberPasswordBox));
    addChild((Widget) (autoSignInBox));
    addChild((Widget) (IconSet.create(ImageLoader.load("/small/help.png"), false, Strings.get("signInDidYouForgetPassword"), Strings.get("signInClickToResetPassword"), navigator, AppSettings2.getNewPasswordUrl())));

    setCommands2(commands2.okCommand, commands2.cancelCommand);
    addActionListener(this);
    // Needs every field built first; it sets their values and the password-box state.
    refreshFields();
    setLabels(Strings.get("signInTitle"), Strings.get("signInDescription"));
  }

  public final void refreshFields() {
    Account defaultAccount = Account.getCurrent();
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
    rememberPasswordBox.repaint();
  }

  public final void applyAccount(Account account) {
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

  public final void handleCommand(CommandEvent event) {
    Command cmd = event.command;
    // The link fires with no command. The confirmation title uses the trimmed username.
    if ((event.source == forgetMeLink) && (cmd == null)) {
      AlertDialogs.showAlertWithListener(Strings.get("signInForgetUsernameTitle", ((String) (emailField.getText().trim()))), Strings.get("signInForgetUsernameConfirmation"), getOwner(), 1, new SaveCallback(this));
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
        AlertDialogs.showAlertOn(Strings.get("alertTitleMissingFields"), Strings.get("alertBodyEnterUsernameAndPassword"), getOwner());
        return;
      }
      Account account;
      // The account is made current and saved with all the choices before signIn is called.
      Account.setCurrent(account = Account.create(savedUsername));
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
