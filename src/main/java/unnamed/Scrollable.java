package unnamed;

/**
 * Content whose text may not fit its width, scrolled one step at a time by the TaskRunner thread.
 */
public interface Scrollable {
    boolean needsScrolling();

    void startScrolling();

    void stopScrolling();
}
