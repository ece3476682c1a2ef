package unnamed;

/**
 * Told of each message of the root build's message store: one received complete, or one the user
 * sent. The root's conversation screen and its new-message sound listen so.
 */
public interface EntryListener {
    /** Returns whether the listener showed the message. */
    boolean onInput(int type, ChatEntry message);
}
