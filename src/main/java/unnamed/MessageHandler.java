package unnamed;

/**
 * Told about the messages of the conversations: a message that arrived, which a handler may
 * consume (read at once), and changes of a conversation's message and unread counts.
 */
public interface MessageHandler {
    boolean handleMessage(int index, Message message);

    void onMessageChanged(int count, int unread, Member member);
}
