package unnamed;

/**
 * Shows the errors that the client reports, with a title, to the user as an alert over the
 * screen shown.
 */
public final class LogHandler {
    public final void show(String title, String message) {
        // ErrorAlerts reads the keys from Translations; this start's texts stand in UiStrings.
        // AlertDialogs keeps JmeMain's controller only; this start's screen is the canvas's panel.
        AlertDialogs.showAlert(UiStrings.encodedName(title), UiStrings.encodedName(message), PanelCanvas.screen.getCurrentPanel());
    }
}
