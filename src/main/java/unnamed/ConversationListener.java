package unnamed;

/**
 * Told when a conversation's messages start to be kept, and when they are dropped.
 */
public interface ConversationListener {
    void onContactAdded(Base contact);

    void onContactRemoved(Base contact);
}
