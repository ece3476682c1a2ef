/*
 * Callbacks for session readiness, session closure, error text and refresh events.
 */
package unnamed;

public abstract interface ConnectionListener3 {

    public abstract void onSessionReady();

    public abstract void onSessionClosed();

    public abstract void onError(String err);

    public abstract void onRefresh();
}
