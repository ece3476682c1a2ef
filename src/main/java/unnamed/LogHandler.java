package unnamed;

/**
 * Shows the errors that the client reports, with a title, to the user as an alert over the
 * screen shown.
 */
public final class LogHandler {
    public final void show(String title, String message) {
        AlertDialogs.showAlert(title, message);
    }
}
