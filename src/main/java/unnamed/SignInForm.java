/*
 * Builds the account sign-in screen: a username chooser, a password field, a service chooser,
 * three option check boxes, a forget link and a help item that opens a password reset link.
 * loadCredentials copies a stored credential set into those widgets, or resets them to defaults
 * when given null. onCommand then reads the same widgets to either confirm forgetting the user,
 * return to the tab view, or save credentials and start a session connection.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Form for entering account information.
 */
public final class SignInForm extends BaseScreen2 {

    /**
     * Taken once at construction; only the sign-in branch of onCommand uses it, to connect.
     */
    private Session identityService = Session.getInstance();
    public TextItem usernameField;
    private TextItem passwordField;
    private CheckBox rememberMeBox;
    private CheckBox rememberPasswordBox;
    private CheckBox autoSignInBox;
    private TextLabel forgetLink = new TextLabel("(Forget Me)",
            8);
    public UsernameChooser usernameChooser;
    private ServiceSelectScreen signInAsChooser;
    public AppController parentDisplay;

    /**
     * Creates a new sign-in form.
     *
     * @param app the application display context
     */
    public SignInForm(AppController app) {
        super(TextUtil.prepareText("signInTitle"), app, "/large/Contact.png");
        parentDisplay = app;
        buttonBar.setGap(1, 1);

        usernameField = createInputField("Username", 0);
        passwordField = createInputField("Password",
                65536);
        usernameField.setListener(new ItemHandler());
        passwordField.setListener(new ItemHandler());

        rememberMeBox = new CheckBox("Remember Me");
        rememberPasswordBox = new CheckBox("Remember Password");
        autoSignInBox = new CheckBox("Sign In Automatically");
        forgetLink.setColor(6, 0x66AAFF);
        forgetLink.addFocusObserver(this);

        // The chooser wraps usernameField and is added to the form in the field's place, while
        // this class still reads and writes the username through the field itself.
        usernameChooser =
                new UsernameChooser(this, usernameField);
        signInAsChooser = new ServiceSelectScreen();

        addLabel("Username:");
        addWidget(usernameChooser);
        addLabel("Password:");
        addWidget(passwordField);
        addLabel("Sign In As:");
        addWidget(signInAsChooser);
        addWidget(rememberMeBox);
        addWidget(forgetLink);
        addWidget(rememberPasswordBox);
        addWidget(autoSignInBox);
        addWidget(ImageLabelItem.createActionItem(ImageUtil.loadImage("/small/help.png"),
                false,
                "Forgot Your Password?",
                "Click To Reset.",
                app,
                Links.getNewPasswordUrl()));
        setTitle(TextUtil.prepareText("signInTitle"),
                TextUtil.prepareText("signInDescription"));
        addCommands(theme2.signInCommand,
                theme2.backCommand);
        addFocusObserver(this);
    }

    /**
     * Loads the specified credential set.
     */
    public final void loadCredentials(Credentials cred) {
        // A null set means no saved account, so both fields are cleared, only Remember Me is
        // checked and the service falls back to ONLINE.
        if (cred != null) {
            usernameField.setValue(cred.getUsername());
            passwordField.setValue(cred.getPassword());
            rememberMeBox.setChecked(cred.isRememberMe());
            rememberPasswordBox.setChecked(cred.isRememberPassword());
            autoSignInBox.setChecked(cred.isAutoSignin());
            signInAsChooser.setService(cred.getService());
        } else {
            usernameField.setValue((String) null);
            passwordField.setValue((String) null);
            rememberMeBox.setChecked(true);
            rememberPasswordBox.setChecked(false);
            autoSignInBox.setChecked(false);
            signInAsChooser.setService(Statuses.ONLINE);
        }
    }

    public final void onCommand(CommandEvent e) {
        Command command = e.command;
        // A null command whose target is the forget link marks a selection of that link rather
        // than a soft-key command, and only leads to a confirmation box.
        if (e.target == forgetLink &&
                command == null) {
            AlertBox.show("Forget " + usernameField.getValue(),
                    "You are about to delete your sign-in information. " +
                    "It can be added at a later stage. Are you sure?",
                    getOwner(),
                    1, new ConfirmAction(this));
        } else if (command == theme2.backCommand) {
            // Back returns to the tabs without saving anything typed on the form.
            parentDisplay.showTabs();
        } else if (command == theme2.signInCommand) {
            String username = usernameField.getValue();
            String password = passwordField.getValue();
            // Both values must be non-null and non-empty; otherwise an alert is shown and nothing
            // is saved or connected.
            if ((username == null) || (username.length() == 0) ||
                    (password == null) || (password.length() == 0)) {
                AlertBox.show(TextUtil.prepareText("alertTitleMissingFields"),
                        TextUtil.prepareText("alertBodyEnterUsernameAndPassword"),
                        this);
            } else {
                // The credential set is looked up by the typed username and made current before
                // its options are overwritten from the check boxes and chooser.
                Credentials cred = Credentials.forUsername(usernameField.getValue());
                Credentials.setCurrent(cred);
                cred.setRememberMe(rememberMeBox.checked);
                cred.setRememberPassword(rememberPasswordBox.checked);
                cred.setAutoSignin(autoSignInBox.checked);
                cred.setService(signInAsChooser.getService());
                // The password is copied into the stored set only when Remember Password is
                // checked, but connect below always gets the typed password.
                if (rememberPasswordBox.checked) {
                    cred.setPassword(passwordField.getValue());
                }
                // Saving comes before connect, so the chosen options are stored before the
                // connection attempt begins.
                cred.save();
                identityService.connect(username,
                        password,
                        signInAsChooser.getService(),
                        true);
                parentDisplay.showTabs();
            }
        }
    }
}
