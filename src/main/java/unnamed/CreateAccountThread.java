/*
 * Runs the account-creation request on its own thread and drives the sign-up form from the
 * server's answer. run() builds a form-encoded query from the form's email, password, captcha and
 * app settings, then sends it through the transport built by CreateAccountScreen.buildCreateUrl. A
 * 200 text reply is a result code that either logs the new user in or resets the captcha for a
 * retry. Any other reply becomes an alert. The transport is held in a field so the finally block
 * can close it whatever path run() took.
 */
package unnamed;

final class CreateAccountThread extends Thread
{
    /**
     * Stays null until buildCreateUrl returns, so the finally block closes a connection only if
     * one was actually built.
     */
    private Transport connection;
    private final CreateAccountScreen form;

    CreateAccountThread(CreateAccountScreen form, String name)
    {
        super(name);
        this.form = form;
        connection = null;

    }

    public final void run()
    {
        try
        {
            // Values are appended as typed after trimming, with no escaping, so the query is only
            // as well formed as the field text.
            StringBuffer buffer = new StringBuffer();
            buffer.append("email=" + form.emailField.getName().trim());
            buffer.append("&password=" + form.passwordField.getName().trim());
            // The captcha key is the screen's shared timestamp, so the server can match this
            // answer to the captcha image it issued.
            buffer.append("&captcha_key=" + CreateAccountScreen.timestamp);
            // Without a captcha field the parameter is still sent, just empty, so the server
            // always gets the same set of keys.
            if (form.captchaField != null)
            {
                buffer.append("&captcha_response=" + form.captchaField.getName().trim());
            } else
            {
                buffer.append("&captcha_response=");
            }
            buffer.append("&app_id=" + AppSettings2.getDefaultPin());
            // a_id is sent only when extra data exists; otherwise the key is left out entirely.
            if (AppSettings2.getExtraData() != null)
            {
                buffer.append("&a_id=" + AppSettings2.getExtraData());
            }
            connection = CreateAccountScreen.buildCreateUrl(buffer.toString());
            HttpResponse response = connection.open();
            int status = response.statusCode;
            if (status == 200)
            {

                String contentType = response.getHeader("Content-Type");
                // Only a text body is read as a result code; any other content type goes to the
                // register-via-website alert below.
                if (contentType.startsWith("text"))
                {
                    // The body text is kept in the screen's static lastError, so other code can
                    // read the outcome after this thread ends.
                    CreateAccountScreen.lastError = new String(response.body);
                    if (CreateAccountScreen.lastError.equals("OK"))
                    {
                        // On success the new email becomes the current, remembered profile. The UI
                        // switches to the main panel and the contact is refreshed as online with
                        // the entered password. The form is reset only after all of that.
                        ContactController context = Context.getInstance();
                        String loginName = form.emailField.getName().trim();
                        UserProfile2 prof = UserProfile2.getProfile(loginName);
                        UserProfile2.setCurrent(prof);
                        prof.setRememberMe(true);
                        form.navigator3.getMainScreen();
                        form.navigator3.showRestartPanel();
                        context.signIn(loginName, form.passwordField.getName().trim(), Presence.ONLINE);
                        form.reset();
                    } else if (CreateAccountScreen.lastError.equals("UNKNOWN_ERROR"))
                    {
                        // A server error and an expired key both stop the running attempt, show a
                        // message, fetch a new captcha and start again. The expired-key case also
                        // clears the typed captcha first.
                        form.creating = false;
                        form.createToggle(Translations.translate("createAccountServerErr"));
                        form.removeAll();
                        form.startCreateAccount();
                        form.setCommands(form.menus.createCommand, form.rightCommand);
                    } else if (CreateAccountScreen.lastError.equals("INCORRECT_CAPTCHA"))
                    {
                        // A wrong captcha only alerts and offers retry; the captcha is cleared
                        // later at the end of the try block.
                        AlertDialogs.showAlert(Translations.translate("error"), Translations.translate("createAccountBadCaptcha"));
                        form.setCommands(form.menus.createCommand, form.rightCommand);
                    } else if (CreateAccountScreen.lastError.equals("INVALID_KEY"))
                    {
                        form.creating = false;
                        form.createToggle(Translations.translate("createAccountTimeOut"));
                        form.removeAll();
                        form.captchaField.setText("");
                        form.startCreateAccount();
                        form.setCommands(form.menus.createCommand, form.rightCommand);
                    } else
                    {
                        // Any other code is shown to the user exactly as the server sent it.
                        AlertDialogs.showAlert(Translations.translate("error"), CreateAccountScreen.lastError, form.navigator3.getCurrentPanel());
                        form.setCommands(form.menus.createCommand, form.rightCommand);
                    }
                } else
                {
                    AlertDialogs.showAlert(Translations.translate("error"), Translations.translateWithOne("createAccountRegisterViaWebsite", "http://www.chatservice.example/register"), form.navigator3.getCurrentPanel());
                }
            } else
            {
                String statusMessage = response.statusMessage;
                // The status text gets a ":\n\n" prefix only when present. For example, status 503
                // with "Service Unavailable" shows "HTTP 503:\n\nService Unavailable"; with no
                // message it shows just "HTTP 503".
                if (statusMessage != null && statusMessage.length() > 0)
                {
                    statusMessage = (new StringBuffer()).append(":\n\n").append(statusMessage).toString();
                } else
                {
                    statusMessage = "";
                }
                AlertDialogs.showAlert("HTTP ERROR", (new StringBuffer()).append(Translations.translate("messageFromServer")).append("\n").append("HTTP ").append(status).append(statusMessage).append("\n\n").append(Translations.translateWithOne("createAccountRegisterViaWebsite", "http://www.chatservice.example/register")).toString(), form.getDisplay());
                // A non-200 reply leaves a translated generic error in lastError rather than any
                // body text.
                CreateAccountScreen.lastError = Translations.translate("error");
            }

            // Reached after every handled reply, but skipped if an exception is thrown earlier.
            form.captchaField.setText("");
        } catch (Exception e)
        {
            Object systemConfig = null;
            e.printStackTrace();
            AlertDialogs.showAlert(Translations.translate("error"), Translations.translate("createAccountServerErr"));
            form.setCommands(form.menus.createCommand, form.rightCommand);
        } finally
        {
            if (connection != null)
            {
                // Runs on success, failure and exceptions alike, so the transport is released
                // whichever branch ran.
                connection.close();
            }
        }
    }
}
