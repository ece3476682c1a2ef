package unnamed;

/**
 * The controller's listener for the session's errors and offers: a sign-in the server refuses
 * brings the sign-in screen back with the server's reason over it, and a newer version the
 * server offers is kept and announced.
 */
final class ErrorListener2 implements SessionObserver {
    private final AppController app;

    ErrorListener2(AppController app) {
        this.app = app;
    }

    public final void onStarted(String reason) {
        app.showUserPanel();
        AlertDialogs.showAlert(Translations.translate("alertTitleError"), reason, app.getDisplayedScreen());
    }

    public final void onStatusUpdate() {
    }

    public final void onDisconnected() {
    }

    public final void onUpdateAvailable(String version, String versionData, String message, boolean mandatory) {
        app.latestVersion = version;
        app.newVersion = message;
        app.brandName = versionData;
        app.showUpdateAlert();
    }
}
