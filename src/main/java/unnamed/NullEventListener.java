package unnamed;

/**
 * A listener of session updates that acts on none of them (the BlackBerry 4.6 start's, whose
 * screens hear the session themselves).
 */
public final class NullEventListener implements SessionObserver {
    public final void onStarted(String reason) {
    }

    public final void onStatusUpdate() {
    }

    public final void onDisconnected() {
    }

    public final void onUpdateAvailable(String version, String versionData, String message, boolean mandatory) {
    }
}
