package unnamed;

import java.util.Vector;

/**
 * Collects the chat messages of the session. Later chunks of a message are appended to its first
 * chunk, which the store keeps by MESG-ID; complete messages go to the conversation's list.
 */
public final class MessageHub extends Component2 {
    private static MessageHub instance;

    private EntryCache store;
    private ClientController display;
    private ObjectRegistry directory;
    private final Vector received = new Vector();

    public static synchronized MessageHub getInstance() {
        if (instance == null) {
            instance = new MessageHub();
        }
        return instance;
    }

    public final void setStore(EntryCache store) {
        this.store = store;
    }

    public final void setDisplay(ClientController display) {
        this.display = display;
    }

    public final void setDirectory(ObjectRegistry directory) {
        this.directory = directory;
    }

    /** A note in a group's chat that the source gave the target the role of the action code. */
    public final ChatEntry createAdminEvent(double targetId, double sourceId, int action, double groupId) {
        ContactGroup2 group = ChatManager.getInstance().findGroup(groupId);
        ContactData source = directory == null ? null : directory.find((int) sourceId);
        byte[] text = ((long) targetId + ":" + action).getBytes();
        ChatEntry entry = ChatEntry.createReceived(-1L, source, group, text, true, false, System.currentTimeMillis(), "text/x-group", text.length);
        entry.visible = true;
        return entry;
    }

    public final void receiveMessage(ChatEntry entry) {
        if (entry.owner == null) {
            return;
        }
        ChatEntry first = entry;
        if (entry.timestamp != -1L && store != null) {
            first = (ChatEntry) store.find(entry.timestamp, 0);
            if (first == null) {
                return;
            }
            byte[] data = new byte[first.data.length + entry.data.length];
            System.arraycopy(first.data, 0, data, 0, first.data.length);
            System.arraycopy(entry.data, 0, data, first.data.length, entry.data.length);
            first.data = data;
            first.last = entry.last;
        } else if (store != null && !entry.last) {
            store.entries.put(new LongPairKey(entry.id, 0), entry);
        }
        if (first.last) {
            if (store != null) {
                store.entries.remove(new LongPairKey(first.id, 0));
            }
            first.owner.apply(first);
            received.addElement(first);
        }
    }

    /** The messages received so far, oldest first. */
    public final Vector getReceived() {
        return received;
    }

    public final void refresh() {
        received.removeAllElements();
        if (store != null) {
            store.entries.clear();
        }
    }
}
