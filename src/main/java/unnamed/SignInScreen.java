/*
 * Sign-in form with username, password and status fields, three option checkboxes, a forget-me
 * link and a password-reset entry. It is filled from the current AccountProfile or from defaults.
 * On OK, a trimmed username and password are both required. The named account then becomes
 * current, the options and password are saved to it, a connection starts through SessionManager,
 * and the list panel is shown. Cancel only returns to the list panel. updatePasswordState keeps
 * remember-password checked and unfocusable while automatic sign-in is on.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class SignInScreen extends CommandPanel {
  private SessionManager manager;
  Widget2 emailField;
  private Widget2 passwordField;
  private RadioItem rememberMeBox;
  private RadioItem rememberPasswordBox;
  private RadioItem autoSignInBox;
  private LabelItem forgetMeLink;
  private AccountPicker suggestionHelper;
  private StatusPicker statusSelector;
  private AppController navigator;
  private CommandSet commandSet;
  /**
   * Username taken at the last OK; refreshFields writes it back over the current account's value.
   */
  private String savedUsername;

  public SignInScreen(AppController navigator, AccountScreen screen, MenuScreen listener) {
    super(navigator, screen, listener);
    this.manager = SessionManager.getInstance();
    this.forgetMeLink = new LabelItem(UiStrings.encodedName("signInForgetMe"), 8);
    this.navigator = navigator;
    this.commandSet = navigator.commands;
    setGap(1, 1);
    emailField = createTextItem(UiStrings.encodedName("createAccountEmailFieldContent"), 1);
    passwordField = createTextItem(UiStrings.encodedName("createAccountPasswordFieldContent"), 65536);

    emailField.setListener(new Validator());
    passwordField.setListener(new Validator());

    rememberMeBox = new RadioItem(UiStrings.encodedName("settingsRememberMe"));
    rememberPasswordBox = new RadioItem(UiStrings.encodedName("settingsRememberPassword"));
    autoSignInBox = new RadioItem(UiStrings.encodedName("signInSignInAutomatically"));

    autoSignInBox.addActionListener(new RefreshListener(this));
    forgetMeLink.setColor(6, 0x66aaff);
    forgetMeLink.addActionListener(this);

    // The picker wraps emailField, so the username heading is followed by the picker rather than
    // the bare field.
    suggestionHelper = new AccountPicker(this, emailField);
    statusSelector = new StatusPicker(this);

    createHeading(UiStrings.encodedName("signUsernameLabel"));
    appendChild(suggestionHelper);
    createHeading(UiStrings.encodedName("signPasswordLabel"));
    appendChild(passwordField);
    createHeading(UiStrings.encodedName("signInSignInAs"));
    appendChild(statusSelector);
    appendChild(rememberMeBox);
    appendChild(forgetMeLink);
    appendChild(rememberPasswordBox);
    appendChild(autoSignInBox);
    appendChild(ListItem.createWithAction(GraphicsUtil.loadImage("/small/help.png"), false, UiStrings.encodedName("signInDidYouForgetPassword"), UiStrings.encodedName("signInClickToResetPassword"), navigator, AppSettings2.getNewPasswordUrl()));

    bindCommands(commandSet.okCommand, commandSet.cancelCommand);
    addActionListener(this);
    refreshFields();
    setLabels(UiStrings.encodedName("signInTitle"), UiStrings.encodedName("signInDescription"));
  }

  /**
   * Loads the current account or defaults, then restores a username entered at an earlier OK.
   */
  public final void refreshFields() {
    AccountProfile defaultAccount = AccountProfile.getCurrent();
    applyAccount(defaultAccount);
    suggestionHelper.setContent(emailField);
    if ((savedUsername!=null) && (savedUsername.length() > 0)) {
      emailField.setText(savedUsername);
    }
  }

  final void updatePasswordState() {
    // Unchecking automatic sign-in restores focus but leaves remember-password checked.
    if (autoSignInBox.checked) {
      rememberPasswordBox.setFocusable(false);
      rememberPasswordBox.setChecked(true);
    }
    else {
      rememberPasswordBox.setFocusable(true);
    }
    rememberPasswordBox.repaint();
  }

  public final void applyAccount(AccountProfile account) {
    if (account != null) {
      emailField.setText(account.getUsername());
      passwordField.setText(account.getPassword());
      rememberMeBox.setChecked(account.isRemembered());
      rememberPasswordBox.setChecked(account.isRememberPassword());
      // The automatic sign-in box is stored in the account's showAlerts setting, both here and on
      // OK.
      autoSignInBox.setChecked(account.isShowAlerts());
      statusSelector.setStatus(account.getStatus());
    }
    else {
      // Defaults with no account: remember-me on, the other two boxes off, status ONLINE.
      emailField.setText("");
      passwordField.setText("");
      rememberMeBox.setChecked(true);
      rememberPasswordBox.setChecked(false);
      autoSignInBox.setChecked(false);
      statusSelector.setStatus(Statuses.ONLINE);
    }
    updatePasswordState();
  }

  public final void onCommand(CommandEvent event) {
    Command cmd = event.command;
    // A null command from forgetMeLink means the link itself was activated; the alert names the
    // trimmed username and SaveCallback receives the answer.
    if ((event.item == forgetMeLink) && (cmd == null)) {
      AlertDialogs.showAlert(Translations.translateWithOne("signInForgetUsernameTitle", emailField.getName().trim()), UiStrings.encodedName("signInForgetUsernameConfirmation"), getDisplay(), 1, new SaveCallback(this));
    }
    else if (cmd == commandSet.cancelCommand) {
      navigator.showListPanel();
    }
    else if (cmd == commandSet.okCommand) {
      // The username is stored before validation, so it survives a failed attempt and a later
      // refreshFields.
      savedUsername = emailField.getName().trim();
      String password = passwordField.getName().trim();
      if ((savedUsername == null) || (savedUsername.length() == 0) || (password == null) || (password.length() == 0)) {
        AlertDialogs.showAlert(UiStrings.encodedName("alertTitleMissingFields"), UiStrings.encodedName("alertBodyEnterUsernameAndPassword"), getDisplay());
        return;
      }
      AccountProfile account;
      AccountProfile.setCurrent(account = AccountProfile.forName(savedUsername));
      // The sound player reads the account's settings as the other build's profile, which keeps
      // them in the same store under the same keys.
      UserProfile2.setCurrent(UserProfile2.getProfile(savedUsername));
      account.setRemembered(rememberMeBox.checked);
      account.setRememberPassword(rememberPasswordBox.checked);
      account.setShowAlerts(autoSignInBox.checked);
      account.setStatus(statusSelector.getStatus());
      account.setPassword(password);
      // The profile is saved before the connection starts.
      account.flush();

      manager.connect(savedUsername, password, statusSelector.getStatus().getCode(), true);

      navigator.showListPanel();
    }
  }
}
