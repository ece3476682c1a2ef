/*
 * Opens a fixed password-reset web page through MainController when the login screen fires its
 * null command. If the platform cannot open the address, an error alert is shown on the screen's
 * display.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

final class ForgotPasswordAction implements CommandListener2 {
	private final LoginScreen screen;

	ForgotPasswordAction(LoginScreen screen) {
		this.screen = screen;
    }

	public final void onCommand(CommandEvent e) {
		if (e.command == null) {
			try {
				MainController.getInstance().openUrl("http://www.chatservice.example/new-password?platform_id=32", false);
			}
			catch (ConnectionNotFoundException ex) {
				AlertDialogs.showAlert(Translations.translate("error"),
                        Translations.translate("url_cant_open"), this.screen.getDisplay(), 0, null);
            }
        }
    }
}
