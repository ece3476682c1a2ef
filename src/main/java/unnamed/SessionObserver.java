package unnamed;

/**
 * Told of the session's course: a sign-in refused with the server's reason, a change of own
 * status, the session ending, and a newer version offered by the server.
 */
public interface SessionObserver {
    void onStarted(String reason);

    void onStatusUpdate();

    void onDisconnected();

    void onUpdateAvailable(String version, String versionData, String message, boolean mandatory);
}
