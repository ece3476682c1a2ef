/*
 * Runs on its own thread to ask the server whether account creation needs a captcha, posting the
 * screen's timestamp and the default pin as form fields. A text reply of exactly NO_CAPTCHA builds
 * the form without a captcha, other text swaps the screen content for an unexpected-result toggle,
 * and an image reply is decoded into the captcha panel before the form is built with it. Non-200
 * statuses and thrown errors raise an alert pointing to website registration, and the finally
 * block always repaints, closes any transport and clears the screen's creating flag.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

final class CaptchaFetcher extends Thread {

    private final CreateAccountScreen screen;
    /**
     * Kept as a field rather than a local so the finally block can close it, whichever step fails.
     */
    private Transport connection;

    CaptchaFetcher(final CreateAccountScreen screen) {
        super();
        this.screen = screen;
        connection = null;
    }

    public final void run() {
        try {
            final StringBuffer postBuffer = new StringBuffer();
            postBuffer.append(new StringBuffer().append("request_captcha=").append(CreateAccountScreen.timestamp).toString());
            postBuffer.append(new StringBuffer().append("&app_id=").append(AppSettings2.getDefaultPin()).toString());
            connection = CreateAccountScreen.buildCreateUrl(postBuffer.toString());
            final HttpResponse response;
            final int statusCode;
            if ((statusCode = (response = connection.open()).statusCode) == 200) {
                final String contentType;
                // Content types that are neither text nor image fall through with no form built
                // and no alert.
                if ((contentType = response.getHeader("Content-Type")).startsWith("text")) {
                    if (new String(response.body).equals("NO_CAPTCHA")) {
                        CreateAccountScreen.buildForm(screen, false); // no captcha required
                    } else {
                        screen.removeAll();
                        screen.createToggle(Translations.translate("createAccountStatusUnexpectedResult"));
                    }
                } else if (contentType.startsWith("image")) {
                    final byte[] imageData = response.body;
                    new StringBuffer().append("Image received with size='").append(imageData.length).append("'. ").toString();
                    screen.captchaPanel.setImage(Image.createImage(imageData, 0, imageData.length));
                    CreateAccountScreen.buildForm(screen, true);
                }
            } else {
                String error;
                // A null or empty status message adds no suffix; a 404 with "Not Found" yields
                // "HTTP 404:" then "Not Found" on its own lines.
                if ((error = response.statusMessage) == null || error.length() <= 0) {
                    error = "";
                } else {
                    error = new StringBuffer().append(":\n\n").append(error).toString();
                }
                AlertDialogs.showAlert("HTTP ERROR", new StringBuffer().append("HTTP ").append(statusCode).append(error).append("\n\n").append(Translations.translateWithOne("createAccountRegisterViaWebsite", "http://www.messenger.example/register")).toString(), screen.getDisplay());
            }
        } catch (final IOException ioe) {
            AlertDialogs.showAlert("ERROR", new StringBuffer().append(ioe.toString()).append("\n\n").append(Translations.translateWithOne("createAccountRegisterViaWebsite", "http://www.messenger.example/register")).toString(), screen.getDisplay());
        } catch (final Throwable ae) {
            AlertDialogs.showAlert("ERROR", new StringBuffer().append(ae.toString()).append("\n\n").append(Translations.translateWithOne("createAccountRegisterViaWebsite", "http://www.messenger.example/register")).toString(), screen.getDisplay());
        } finally {
            screen.repaint();
            if (connection != null) { // null if building the request failed
                connection.close();
            }
            // Cleared last, after closing, so the screen can start another request only once this
            // one has released its transport.
            screen.creating = false;
        }
    }
}
