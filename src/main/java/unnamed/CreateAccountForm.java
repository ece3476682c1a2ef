/*
 * Drives an account sign-up screen. On first show it displays a wait label and starts a
 * CaptchaFetcher, and buildForm then lays out email and password fields, optionally with a captcha
 * image and entry, before re-enabling submit. Submitting checks that both fields are non-blank and
 * then starts an AccountSubmitter. The accept command instead sends a Message built from the
 * entered credentials and closes the owner. The static requestStamp and statusMessage are shared
 * by every instance, set by startLoading and buildForm respectively.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class CreateAccountForm extends BaseScreen2 {

    /**
     * Set to the current time in milliseconds each time loading starts.
     */
    static String requestStamp;

    /**
     * Chosen by buildForm according to whether the captcha controls are shown.
     */
    static String statusMessage;

    final TextField emailField;
    final TextField passwordField;
    final TextField captchaField;
    ImageItem captchaImage = new ImageItem();

    ItemData waitLabel;

    SessionManager appContext;
    CommandSet commands;
    /**
     * Makes onShow start loading only on the first show; startLoading can still be called directly
     * to restart.
     */
    public boolean initialised;
    MenuCommand menu;

    /** Creates the account sign-up form. */
    public CreateAccountForm(SessionManager appContext, FormData formData) {
        super(appContext, formData);
        this.appContext = appContext;
        this.commands = appContext.commandSet;
        this.menu = commands.createMenu();

        ScreenStyle style = formData.style;

        // Create text fields
        emailField = createField(Translations.getString("createAccountEmailFieldContent"),
                1, style);
        passwordField = createField(Translations.getString("createAccountPasswordFieldContent"),
                65536, style);
        // Starts empty and is placed on the form only when buildForm shows the captcha.
        captchaField = createField("", 0, style);

        setCommandListener(this);
    }

    // -----------------------------------------------------------------
    // BaseScreen methods

    public final void onShow() {
        if (!initialised) {
            initialised = true;
            startLoading();
        }
        super.onShow();
    }


    /** Called to start/restart the loading sequence. */
    public final void startLoading() {
        // Replaces all content with the wait label and removes the left command, so nothing can be
        // submitted while the fetch runs.
        clearItems();
        waitLabel = addLabel(Translations.getString("createAccountPleaseWaitLabel"));
        setCommand(null, menu);
        refresh();

        // The stamp is refreshed before the new fetcher starts.
        requestStamp = String.valueOf(System.currentTimeMillis());
        CaptchaFetcher fetcher = new CaptchaFetcher(this);
        fetcher.start();
        update();
    }


    // -----------------------------------------------------------------
    // CommandListener methods

    /** Handles commands. */
    public final void onCommand(CommandEvent e) {
        Command command = e.command;
        if (command == commands.submit) {
            // A fresh menu replaces the old one and submit is removed, so it cannot be issued
            // twice; createAccount or buildForm puts it back.
            menu = commands.createMenu();
            setCommand(null, menu);
            createAccount();
        }
        else if (command == commands.accept) {
            // The email is trimmed but the password is sent as typed, with both flags set true,
            // through the owner's context.
            Message message = Message.create(emailField.getText().trim());
            message.setFlag(true);
            message.setOption(true);
            message.setPassword(passwordField.getText());
            super.owner.appContext.sendMessage(message);
            super.owner.close();
        }
        else if (command == commands.exit) {
            // Exit only asks for confirmation; the RetryListener receives the answer.
            Dialog.show("", Translations.getString("alertBodyConfirmExit"),
                    5, new RetryListener(this));
        }
        else if (command == commands.back) {
            appContext.goBack();
        }
        else if (command == commands.about) {
            // Get platform details
            float canFree = Runtime.getRuntime().freeMemory() / (1024f * 1024f);
            // These hold the free heap and the total heap currently allocated, both in megabytes.
            float canMax = Runtime.getRuntime().totalMemory() /(1024f * 1024f);
            String systemInfo = Network.getSystemInfo();

            String branding = "";

            String contents = Translations.format("alertBodyAbout",
                branding, "ChatApp", Network.getVersion(), systemInfo, "http://support.chatapp.example/");

            // Rounds half up to two decimals: 1.2345 MB gives (int)(1.2395 * 100) = 123, shown as
            // 1.23.
            String platInfo = "(" + (int) ((canFree + 0.005) * 100) / 100.0 + "MB / "
                + (int) ((canMax + 0.005) * 100) / 100.0 + "MB)";
            platInfo += "\n" + DeviceInfo.getInstance().platform +
                "\n" + DeviceInfo.getInstance().platformVersion;

            contents += "\n\n" + platInfo;
            Dialog.show(Translations.getString("alertTitleAbout"), contents);
        }
    }


    // -----------------------------------------------------------------
    // Implementation

    /** Checks the entered details and submits them to the server. */
    private void createAccount() {
        String email = emailField.getText().trim();
        String password = passwordField.getText().trim();
        // Empty or whitespace-only input in either field falls through to the missing-fields
        // dialog.
        if (email != null && email.length() != 0 && password != null && password.length() != 0) {
            update();
            new AccountSubmitter(this, "HttpFormSubmit").start();
            return;
        }
        Dialog.show(Translations.getString("alertTitleMissingFields"),
                Translations.getString("alertBodyEnterUsernameAndPassword"), getScreen());
        // Restores the submit command that onCommand removed, so the user can retry.
        setCommand(commands.submit, menu);
    }


    // BaseScreen2 Methods

    /** Accepts responses with code 2. */
    protected final boolean isSuccess(Response response) {
        // Only code 2 counts as success.
        return (response.code == 2);
    }


    /** Creates a request to the server. */
    static Request createRequest(String query) {
        // The query is appended after the question mark exactly as given.
        return HttpClient.newRequest("www.chatapp.example",
            "/ajax/createAccount.php?" + query);
    }


    /** Lays out the main user interface components. */
    static void buildForm(CreateAccountForm form, boolean showCaptcha) {
        // Clearing first means a rebuild replaces the items rather than adding duplicates.
        form.clearItems();

        String title = Translations.getString("signUsernameLabel");
        String header = Translations.format("createAccountInfo", "ChatApp");
        String email = Translations.getString("createAccountEmailLabel");
        String password = Translations.getString("createAccountPasswordLabel");

        form .addLabel(header);
        form .addLabel(email);
        form .addItem(form .emailField);
        form .addLabel(password);
        form .addItem(form .passwordField);

        if (showCaptcha) {
            // The captcha image is added hidden, ahead of its label and entry field.
            form .captchaImage.setVisible(false);
            form .addImage(form .captchaImage);
            form .addLabel(Translations.getString("createAccountCaptchaLabel"));
            form .addItem(form .captchaField);
            statusMessage = Translations.getString("createAccountStatusDecodeImage");
        }
        else {
            statusMessage = Translations.getString("createAccountStatusEmailPassword");
        }

        // Re-enables the submit command that startLoading and onCommand remove.
        form .setCommand(form .commands.submit, form .menu);


        // Refresh UI
        form .setCommandListener(form );
        // Refresh, repaint and update run after every item is added, so the new layout is what
        // gets drawn.
        form .refresh();
        form .repaint();
        form .update();
    }

}
