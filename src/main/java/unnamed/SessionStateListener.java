package unnamed;

/**
 * The controller's listener for the session's course: when the own status changes or the session
 * ends, the screen shown is built again, so its header shows the state (the main screen's title
 * carries the signed-in name).
 */
final class SessionStateListener implements SessionObserver {
    private final AppController app;

    SessionStateListener(AppController app) {
        this.app = app;
    }

    public final void onStarted(String reason) {
    }

    /** Once the server has let the user in, the account is kept for the next start. */
    public final void onStatusUpdate() {
        AccountProfile account = AccountProfile.getCurrent();
        if (account != null && SessionManager.getInstance().isSessionActive()) {
            account.enablePersistence();
        }
        refreshScreen();
    }

    public final void onDisconnected() {
        refreshScreen();
    }

    public final void onUpdateAvailable(String version, String versionData, String message, boolean mandatory) {
    }

    private void refreshScreen() {
        ViewStack screen = app.getDisplayedScreen();
        if (screen != null) {
            synchronized (Component.lock) {
                screen.onShow();
                screen.invalidate();
            }
        }
    }
}
