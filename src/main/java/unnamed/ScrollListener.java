/*
 * Callback receiving a scroll position together with the range it lies in.
 */
package unnamed;

public interface ScrollListener {
    void onScrollPosition(int pos, int range);
}
