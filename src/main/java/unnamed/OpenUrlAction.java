/*
 * Opens a stored web address through MainController when a null command arrives. On
 * ConnectionNotFoundException it shows an error alert over whichever panel is current at the time
 * of failure.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

final class OpenUrlAction implements CommandListener2 {
	private final MainController app;
	private final String url;

	OpenUrlAction(MainController app, String url) {
		this.app = app;
		this.url = url;
    }

	public final void onCommand(CommandEvent e) {
		if (e.command == null) {
			try {
				this.app.openUrl(this.url, false);
			}
			catch (ConnectionNotFoundException ex) {
				ViewStack d = this.app.getCurrentPanel();

				AlertDialogs.showAlert(Translations.translate("error"), Translations.translate("url_cant_open"),
                        d, 0, null);
            }
        }
    }
}
