package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects the chat messages of the session. Later chunks of a message are appended to its first
 * chunk, which the store keeps by MESG-ID; complete messages go to the conversation's list and to
 * the listeners. Messages the user writes are sent through the protocol and kept the same way.
 */
public final class MessageHub extends SessionPart {
    private static MessageHub instance;

    private EntryCache store;
    private ClientController display;
    private ObjectRegistry directory;
    private final Hashtable conversations = new Hashtable();
    private final Vector listeners = new Vector();
    private final Vector soundListeners = new Vector();
    private ChatEntry pendingAudio;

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

    public final void addListener(EntryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /**
     * A listener of the messages as the other builds' message stores hand them on (the sound
     * player): it gets each complete message received, as such a message.
     */
    public final void addListener(InputListener listener) {
        if (!soundListeners.contains(listener)) {
            soundListeners.addElement(listener);
        }
    }

    public final void removeListener(EntryListener listener) {
        listeners.removeElement(listener);
    }

    /** The messages of a conversation so far, oldest first. */
    public final Vector getConversation(Playable thread) {
        Vector messages = (Vector) conversations.get(thread);
        if (messages == null) {
            messages = new Vector();
            conversations.put(thread, messages);
        }
        return messages;
    }

    /** Sends the text to the conversation and keeps it there; null when there is no session. */
    public static ChatEntry createTextMessage(String text, Playable thread) {
        try {
            return getInstance().send(ChatEntry.createOutgoing(thread, text.getBytes("UTF-8"), "text/plain"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private ChatEntry send(ChatEntry entry) {
        if (owner == null || !SessionHub.getInstance().isSignedIn()) {
            return null;
        }
        owner.sendMessage(entry);
        getConversation(entry.owner).addElement(entry);
        return entry;
    }

    /** Sends the photo to the conversation and keeps it there; null when there is no session. */
    public final ChatEntry createImageMessage(byte[] data, String mimeType, Playable thread) {
        return send(ChatEntry.createOutgoing(thread, data, mimeType));
    }

    /** The conversation is closed: its messages go. */
    public final void removeEntry(Playable thread) {
        if (thread != null) {
            conversations.remove(thread);
        }
    }

    /** Another open conversation is chosen: the conversation screen shows it. */
    public final void saveState(SelectorField field) {
        if (display != null) {
            display.openChat(field.holder.current);
        }
    }

    /** A voice message is being recorded for the conversation; one at a time. */
    public final ChatEntry startAudio(Playable thread) {
        if (pendingAudio != null) {
            return null;
        }
        pendingAudio = ChatEntry.createOutgoing(thread, new byte[0], "audio/???");
        return pendingAudio;
    }

    /** The recording is done: it is sent to its conversation. */
    public final void finishAudio(byte[] data, String mimeType) {
        ChatEntry entry = pendingAudio;
        pendingAudio = null;
        if (entry != null && data != null) {
            entry.data = data;
            entry.totalLength = data.length;
            entry.mimeType = mimeType;
            entry.setMediaType();
            send(entry);
        }
    }

    public final void cancelAudio() {
        if (pendingAudio != null) {
            pendingAudio.fail();
        }
        pendingAudio = null;
    }

    /**
     * A note in a group's chat, from the member who acted: the member acted on, by name, and the
     * role given (admin 1, mod 2, silenced 8, banned 4), as a member's role reads beside the name,
     * "Bob (Mod)"; a kick (16) by the Kick command's name, a member made plain again (0) by the
     * name alone.
     */
    public final ChatEntry createAdminEvent(double targetId, double sourceId, int action, double groupId) {
        ContactGroup2 group = ChatManager.getInstance().findGroup(groupId);
        ContactData source = member(sourceId);
        ContactData target = member(targetId);
        String role = action == 1 ? "ADMIN_STATUS_ADMIN" : action == 2 ? "ADMIN_STATUS_MOD" : action == 8 ? "ADMIN_STATUS_SILENCED"
                : action == 4 ? "ADMIN_STATUS_BANNED" : null;
        String note = (target == null ? String.valueOf((long) targetId) : target.getSubtitle())
                + (role != null ? " " + UiStrings.encodedName(role) : action == 16 ? " (" + UiStrings.encodedName("commandKick") + ")" : "");
        byte[] text;
        try {
            text = note.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            text = note.getBytes();
        }
        ChatEntry entry = ChatEntry.createReceived(-1L, source, group, text, true, false, System.currentTimeMillis(), "text/x-group", text.length);
        entry.visible = true;
        return entry;
    }

    /** A member by id: a contact or member the session knows, or the user. */
    private ContactData member(double id) {
        ContactData details = ContactManager2.getInstance().getDetails();
        ContactData known = directory == null ? null : directory.find((int) id);
        return known == null && details != null && details.uin == id ? details : known;
    }

    public final void receiveMessage(ChatEntry entry) {
        if (entry.owner == null) {
            return;
        }
        ChatEntry first = entry;
        if (entry.timestamp != -1L && store != null) {
            first = store.find(entry.timestamp, 0);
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
            // Filed and handed to the open chat under the UI lock, which openChat holds while it
            // copies the conversation and shows it, so a message arriving meanwhile reaches the chat.
            synchronized (Component.lock) {
                getConversation(first.owner).addElement(first);
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    ((EntryListener) listeners.elementAt(i)).onInput(0, first);
                }
            }
            for (int i = 0; i < soundListeners.size(); i++) {
                ChatMessage message = ChatMessage.createIncoming(first.id, null, null, first.data, true, first.history, first.time, first.mimeType, first.totalLength);
                ((InputListener) soundListeners.elementAt(i)).onItem(0, message);
                // The message is complete: what the listener registered with it hears so (a
                // voice message plays).
                message.setState(2);
            }
        }
    }

    public final void refresh() {
        conversations.clear();
        pendingAudio = null;
        if (store != null) {
            store.entries.clear();
        }
    }
}
