package unnamed;

/**
 * Told of the protocol client's connection events: the own status once signed in, a refused
 * sign-in, an offered upgrade, the session stopping, the server closing it, and a reset.
 */
public interface ConnectionCallbacks {
    void onStopped(StatusCode status);

    void onStarted(String reason);

    void onPlayItem(String version, String versionData, String message, boolean mandatory);

    void onPaused();

    void onClosed();

    void onIdle();
}
