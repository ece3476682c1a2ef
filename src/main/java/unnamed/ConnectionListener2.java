/*
 * Callbacks for connection events: items, error text, readiness, stopping, three-string updates
 * and a boolean status.
 */
package unnamed;

public interface ConnectionListener2
{
    void onItem(final NamedIdentifier p0);
    
    void onError(final String p0);
    
    void onReady();
    
    void onStop();
    
    void onUpdate(final String p0, final String p1, final String p2);
    
    void onStatus(final boolean p0);
}
