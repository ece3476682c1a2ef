package unnamed;

/**
 * Receives event notifications.
 */
public interface EventListener {
    /** Receives an event notification
     * @param event The event notification
     */
    void onEvent(Bounds event);
}
