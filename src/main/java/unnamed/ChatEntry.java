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
    /** 1 text, 2 image, 3 audio, else 0 (not shown). */
    public short mediaType;
    /** A message kept by the server from before, not one that arrived live. */
    public boolean pending;
    public boolean finished;
    /** Its place among the messages of its conversation: the time. */
    public double progressRatio;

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
        entry.pending = history;
        entry.progressRatio = time;
        entry.setMediaType();
        return entry;
    }

    /** A message the user writes to the conversation. */
    public static ChatEntry createOutgoing(Playable owner, byte[] data, String mimeType) {
        ChatEntry entry = createReceived(-1L, ContactManager2.getInstance().getDetails(), owner, data, true, false, System.currentTimeMillis(), mimeType, data.length);
        entry.recipient = owner;
        entry.visible = true;
        return entry;
    }

    final void setMediaType() {
        mediaType = 0;
        if (mimeType == null) {
            return;
        }
        if (mimeType.startsWith("text")) {
            mediaType = 1;
        } else if (mimeType.startsWith("image")) {
            mediaType = 2;
        } else if (mimeType.startsWith("audio")) {
            mediaType = 3;
        }
    }

    /** The text of a text message. */
    public final String getText() {
        try {
            return new String(data, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    public final void cancel() {
        finished = true;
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
