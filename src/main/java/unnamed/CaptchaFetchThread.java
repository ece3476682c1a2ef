/*
 * Fetches a captcha for the account-creation form on its own thread by sending the form's request
 * token. A returned image is shown; the "NO_CAPTCHA" text reply hides the captcha; other text,
 * unexpected content types, HTTP errors and I/O failures are reported on the form. requestFinished
 * sits in a finally block, so it runs on every path.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

final class CaptchaFetchThread extends Thread {

    private final CreateAccountForm view;
    private ContentProvider response;

    CaptchaFetchThread(CreateAccountForm view) {
        super();
        this.view = view;
        response = null;
    }

    public final void run() {
        view.showStatus(Strings.get("createAccountStatusLine"),
                Strings.get("createAccountPleaseWaitLabel"));

        try {
            // The query carries the static token held by CreateAccountForm.
            response = CreateAccountForm.openRequest("request_captcha="+CreateAccountForm.requestToken);
            HttpResponse responseData = response.getContent();
            view.stopWaiting();

            int statusCode = responseData.statusCode;

            if (statusCode == 200) {
                final String ctype = responseData.header("Content-Type");

                if ((ctype).startsWith("text")) {
                    String tmp = new String(responseData.body);
                    // Only the exact text "NO_CAPTCHA" means no captcha is needed; any other text
                    // body is shown as an error.
                    if (tmp.equals("NO_CAPTCHA")) {
                        CreateAccountForm.setCaptchaShown(view, false);
                    } else {
                        view.statusField.setText(
                                Strings.get("createAccountStatusUnexpectedResult"));
                                view.showStatus(Strings.get("alertTitleError"), tmp);
                    }
                } else if ((ctype).startsWith("image")) {
                    // The whole image body is decoded into the captcha field before the captcha is
                    // shown.
                    final byte[] data = (byte[]) responseData.body;

                    view.captchaImage.setImage(
                            Image.createImage(data, 0, data.length));

                    CreateAccountForm.setCaptchaShown(view, true);
                } else {
                    view.showStatus(Strings.get("createAccountStatusLine"),
                            new StringBuffer().append("Unexpected content received from server: ").append(ctype).toString());
                }
            } else {
                // A non-empty reason goes after a colon, so status 503 with reason "Busy" reads
                // "HTTP 503:\n\nBusy", followed by the register-via-website hint.
                String tmp = responseData.reason;
                if ((tmp != null) && (tmp.length() > 0)) {
                    tmp = new StringBuffer().append(":\n\n").append(tmp).toString();
                } else {
                    tmp = "";
                }

                AlertDialogs.showAlertOn(
                        "HTTP ERROR",
                        new StringBuffer().append("HTTP ")
                                .append(statusCode).append(tmp).append("\n\n")
                                .append(Strings.get("createAccountRegisterViaWebsite")).toString(),
                        view.getDisplayable());

                view.showStatus(Strings.get("createAccountStatusLine"),
                        Strings.get("alertTitleError"));
            }
        } catch (IOException ioe) {
            // The early return still runs the finally block.
            view.stopWaiting();
            view.showStatus("I/O Exception: ", ioe.getMessage());
            return;
        } finally {
            view.requestFinished();
        }

        if (response != null) {
            return;
        }
    }
}
