package unnamed;

import java.util.Vector;

/**
 * This is a queue of messages.
 */
public final class MessageQueue {
    public Contactable owner;
    final Vector messages;

    /**
     * Returns a copy, so changing the array does not change the queue.
     */
    public final ChatMessage[] getMessages() {
        // Messages arrive on the connection's thread while a chat opens: size and copy in one step.
        synchronized (messages) {
            ChatMessage[] messagesArr = new ChatMessage[messages.size()];
            messages.copyInto(messagesArr);
            return messagesArr;
        }
    }

    /**
     * Counts messages not yet flagged by markFinished.
     */
    public final int countPending() {
        int count = 0;
        for (int i = 0, size = messages.size(); i < size; i++) {
            ChatMessage message = (ChatMessage) messages.elementAt(i);
            if (!message.finished) {
                count++;
            }
        }
        return count;
    }

    public MessageQueue() {
        messages = new Vector();
    }
}
