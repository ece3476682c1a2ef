package unnamed;

/**
 * One chat message, or one chunk of it, with the conversation it belongs to.
 */
public final class ChatEntry {
    public long id;
    public ContactData sender;
    /** The conversation: a contact or a group. */
    public Playable owner;
    public Playable recipient;
    public byte[] data;
    public boolean last;
    public boolean history;
    public double time;
    public String mimeType;
    public long totalLength;
    /** The MESG-ID of the first chunk when this is a later chunk, else -1. */
    public long timestamp = -1L;
    public boolean visible;
    /** Chunks sent and not yet acknowledged. */
    public int retryCount;
    public boolean failed;

    public static ChatEntry createReceived(long id, ContactData sender, Playable owner, byte[] data, boolean last, boolean history, double time, String mimeType, long totalLength) {
        ChatEntry entry = new ChatEntry();
        entry.id = id;
        entry.sender = sender;
        entry.owner = owner;
        entry.data = data;
        entry.last = last;
        entry.history = history;
        entry.time = time;
        entry.mimeType = mimeType;
        entry.totalLength = totalLength;
        return entry;
    }

    /** A chunk was delivered. */
    public final void retry() {
        if (retryCount > 0) {
            retryCount--;
        }
    }

    public final void fail() {
        failed = true;
    }
}
