/*
 * Callbacks for session events, message events, and the session opening, closing or failing.
 */
package unnamed;

public interface SessionListener
{
    void onSessionEvent(AccessList event);

    void onMessageEvent(GeoPoint event);

    void onClosed();

    void onOpened();

    void onError();
}
