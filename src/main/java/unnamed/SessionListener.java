package unnamed;

/**
 * Callbacks for session and message events, plus open, close and error.
 */
public interface SessionListener
{
    void onSessionEvent(AccessList event);

    void onMessageEvent(GeoPosition event);

    void onClosed();

    void onOpened();

    void onError();
}
