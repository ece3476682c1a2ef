package unnamed;

/**
 * Shows the errors that the client and its managers report, once the main controller is there.
 * A report is (type, detail, code): type 0 is a connection failure, any other type a server
 * result code.
 */
public final class ErrorDispatcher {
	private static MainController controller;

	private ErrorDispatcher() {
	}

	public static void register(MainController app) {
		controller = app;
	}

	public static void dispatchResponse(IntTriple error) {
		if (controller == null || error == null) {
			return;
		}
		String text;
		if (error.type == 0) {
			text = Translations.translate("connectionFailed");
		} else {
			text = Translations.translate("serverResponseCode" + error.end);
		}
		AlertDialogs.showAlert(Translations.translate("error"), text);
	}
}
