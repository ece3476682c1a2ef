/*
 * Receives status message changes and new sizes on resize.
 */
package unnamed;

public interface StatusListener {

    void onStatusChanged(NamedIdentifier statusMessage);

    void onResize(int width, int height);

}
