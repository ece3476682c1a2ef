package unnamed;

/**
 * Registered with the session manager by the BlackBerry 4.6 start before the controller starts:
 * hands on each update the session reports (its start, status updates, its end, and an offer of a
 * newer version of the application) to its listener. The settings store is the application's,
 * which the dispatcher is given with the listener.
 */
public final class UpdateDispatcher implements SessionObserver {
    final SettingsStore settings;
    private final SessionObserver listener;

    public UpdateDispatcher(SettingsStore settings, SessionObserver listener) {
        this.settings = settings;
        this.listener = listener;
    }

    public final void onStarted(String reason) {
        listener.onStarted(reason);
    }

    public final void onStatusUpdate() {
        listener.onStatusUpdate();
    }

    public final void onDisconnected() {
        listener.onDisconnected();
    }

    public final void onUpdateAvailable(String version, String versionData, String message, boolean mandatory) {
        listener.onUpdateAvailable(version, versionData, message, mandatory);
    }
}
