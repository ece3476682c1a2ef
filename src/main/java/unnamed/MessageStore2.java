/*
 * Process-wide message store reached through getInstance. It creates outgoing text, image and
 * voice ChatMessages, files them in the per-contact PresenceTracker cache, and hands them to the
 * protocol listener. Incoming fragments are merged by id in a lazily created record table.
 * setCache, setContactRegistry and setListener must run before the methods that use cache,
 * contactRegistry and super.listener, since most paths dereference them unchecked. Selection
 * listeners live in their own table, and voice notes pass through one pending-audio slot.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class MessageStore2 extends Updatable {
    private PresenceTracker cache;
    /**
     * Key and value are the same object, so adding a listener twice leaves one entry.
     */
    private Hashtable listeners;
    /**
     * Maps a message id, as a Long, to the first ChatMessage seen with that id; later fragments
     * merge into it.
     */
    private Hashtable records;
    /**
     * At most one voice message in progress. createAudioPlaceholder sets it, and finishAudio or
     * cancelAudio clears it.
     */
    private ChatMessage pendingAudio;
    private ContactRegistry contactRegistry;
    private static MessageStore2 store = new MessageStore2();
    private ResponseHandler eventSink = new ResponseHandler(this);

    public static MessageStore2 getInstance() {
        return store;
    }

    private MessageStore2() {
    }

    public final void addListener(SelectionListener2 listener) {
        getListenerTable().put(listener, listener);
    }

    public final ContactState getRecord(ObservableItem item) {
        return this.cache.getOrCreateState(item);
    }

    public final ResponseHandler getEventSink() {
        return this.eventSink;
    }

    @Override
    public final void setListener(ProtocolV2Client listener) {
        super.setListener(listener);
        ResponseHandler sink = this.eventSink;
        SessionProtocolV1 assyncListener = listener;
        // Registers the store's response handler in the listener's messageListeners, keyed by
        // itself, so repeated calls add no duplicate.
        if (sink != null) {
            assyncListener.messageListeners.put(sink, sink);
        }
    }

    public final void removeRecord(ObservableItem item) {
        PresenceTracker cache = this.cache;
        ObservableItem obj = item;
        PresenceTracker cache2 = cache;
        // The state is removed under the item key, released, removed again under the state itself,
        // and the cache notified, all only when a state existed.
        ContactState join = (ContactState)cache.getStates().remove(obj);
        if (join != null) {
            join.release();
            cache2.getStates().remove(join);
            cache2.notifyRemoved(obj);
        }
    }

    public final int getTotalSize() {
        if (this.cache == null) {
            return 0;
        }
        PresenceTracker allRecords = this.cache;
        int i = 0;
        // Sums message counts over every contact state: states holding 3 and 5 messages give 8.
        Enumeration contactEnum = allRecords.getStates().elements();
        while (contactEnum.hasMoreElements()) {
            i += ((ContactState)contactEnum.nextElement()).getCount();
        }
        return i;
    }

    public final void applyLevel(int level, double amount, ObservableItem contact) {
        int pos = level;
        // Levels above 20 are capped, so 35 becomes 20. Online contacts get setLevel and offline
        // ones adjustLevel, both keyed by contact.getTime().
        if (pos > 20) {
            pos = 20;
        }
        if (contact.isOnline()) {
            super.listener.setLevel(contact.getTime(), pos, amount);
        } else {
            super.listener.adjustLevel(contact.getTime(), pos, amount);
        }
    }

    private void storeMessage(ChatMessage message) {
        ChatMessage record = message;
        // The message is reset, inserted in sorted order under its owner, then passed to the
        // listener as the model; both cache and listener must be set.
        record.reset();
        this.cache.addSorted(record, record.owner);
        super.listener.setModel(record);
    }

    public static ChatMessage createText(String text, ObservableItem contact) {
        try {
            // Encodes as UTF-8 and returns null only if that encoding is rejected; the message is
            // stored through the singleton.
            ChatMessage record = ChatMessage.create(contact, text.getBytes("UTF-8"), true, "text/plain");
            store.storeMessage(record);
            return record;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private ChatMessage mergeRecord(ChatMessage message) {
        ChatMessage existing;
        // The first fragment for an id becomes the stored record and is returned as is.
        if ((existing = (ChatMessage)getRecordTable().get(new Long(message.id))) == null) {
            getRecordTable().put(new Long(message.id), message);
            return message;
        }
        if (message.data != null) {
            try {
                existing.mergeData(message.data, message.complete);
            } catch (OutOfMemoryError e) {
                message.clearData();
                existing.clearData();
                existing.complete = true;
            }
        } else if (message.complete) {
            existing.complete = true;
        }
        return existing;
    }

    public final void clearHistory(ObservableItem presence) {
        // Resets each message, reports the new total to every listener through onScroll, then sets
        // the contact's level to 0.
        ChatMessage[] msgs = getRecord(presence).getMessages();
        for (int i = 0; i < msgs.length; i++) {
            msgs[i].reset();
        }
        int totalSize = getTotalSize();
        Enumeration listeners = getListenerTable().keys();
        while (listeners.hasMoreElements()) {
            ((SelectionListener2)listeners.nextElement()).onScroll(totalSize);
        }
        presence.setLevel(0);
    }

    public final ChatMessage createAdminRecord(long source, long target, IdConstant type, long groupId) {
        ObservableItem sourceObj = this.contactRegistry.get(source);
        ObservableItem targetObj = this.contactRegistry.get(target);
        GroupAdmin adminInfo = GroupManager.getInstance().getAt(groupId);
        String operation;
        if (type == MemberRole.ADMIN) {
            operation = " admined ";
        } else if (type == MemberRole.BANNED) {
            operation = " banned ";
        } else if (type == MemberRole.KICKED) {
            operation = " kicked ";
        } else if (type == MemberRole.MODERATOR) {
            operation = " modded ";
        } else if (type == MemberRole.SILENCED) {
            operation = " silenced ";
        } else if (type == MemberRole.RESET) {
            operation = " reset ";
        } else {
            operation = " performed unknown administative action on ";
        }

        // Text is target name, operation, source name: target "A", source "B" and KICKED give "A
        // kicked B". Both ids must resolve in the registry.
        String recordJoin = new StringBuffer().append(targetObj.getDisplayName()).append(operation).append(sourceObj.getDisplayName()).toString();

        // Returned without being filed in the cache or record table; it carries id -1 and the
        // current time.
        return new ChatMessage(-1L, adminInfo, adminInfo, recordJoin.getBytes(), (short)2, true, false, System.currentTimeMillis(), "text/plain");
    }

    final void clearAll() {
        // Clears the cache and forgets the record table; getRecordTable builds a fresh one on next
        // use.
        this.cache.clear();
        if (this.records != null) {
            this.records.clear();
        }
        this.records = null;
    }

    private Hashtable getRecordTable() {
        if (this.records == null) {
            this.records = new Hashtable();
        }
        return this.records;
    }

    private Hashtable getListenerTable() {
        if (this.listeners == null) {
            this.listeners = new Hashtable();
        }
        return this.listeners;
    }

    public final PresenceTracker getCache() {
        return this.cache;
    }

    public final void setCache(PresenceTracker table) {
        this.cache = table;
    }

    public final void addItemListener(ItemListener listener) {
        if (this.cache != null) {
            PresenceTracker listeners = this.cache;
            ItemListener listening = listener;
            PresenceTracker listeners4 = listeners;
            listeners.getListeners().put(listening, listening);
        }
    }

    public final void collectGarbage() {
        this.cache.clear();
        System.gc();
    }

    public final ChatMessage createImage(byte[] data, String mimeType, ObservableItem presence) {
        if (data != null) {
            // Images over 129023 bytes are rejected: 129023 passes, 129024 throws. Null data skips
            // the check.
            int maxImageSize = 129023;
            if (data.length > maxImageSize) {
                throw new IllegalArgumentException(new StringBuffer().append("Image bytes exceed max ").append(maxImageSize).toString());
            }
        }
        ChatMessage message = ChatMessage.create(presence, data, true, mimeType);
        storeMessage(message);
        return message;
    }

    public final ChatMessage createAudioPlaceholder(ObservableItem contact) {
        // Only one recording at a time, so while one is pending this returns null. The placeholder
        // is stored only by finishAudio.
        if (this.pendingAudio == null) {
            ChatMessage message = ChatMessage.create(contact, null, false, "audio/???");
            this.pendingAudio = message;
            return message;
        }
        return null;
    }

    public final void finishAudio(byte[] data, String mimeType) {
        ChatMessage pending = this.pendingAudio;
        if (pending != null) {
            pending.setMimeType(mimeType);
            // Kind 3 is the kind MessageIconList draws with the Voice icon.
            pending.kind = 3;
            pending.setData(data);
            storeMessage(pending);
        }
        // The slot is cleared even when nothing was pending.
        this.pendingAudio = null;
    }

    public final void cancelAudio() {
        ChatMessage pending;
        if ((pending = this.pendingAudio) != null) {
            // A cancelled recording gets a one-byte buffer and is finished but never stored.
            pending.setData(new byte[1]);
            pending.finish();
        }
        this.pendingAudio = null;
    }

    public final void setContactRegistry(ContactRegistry registry) {
        this.contactRegistry = registry;
    }

    public final void notifyListeners() {
        // Calls onClose on every registered selection listener.
        Enumeration termEnum = getListenerTable().keys();
        while (termEnum.hasMoreElements()) {
            ((SelectionListener2)termEnum.nextElement()).onClose();
        }
    }

    /**
     * These static accessors give code holding a store instance its private tables, cache and
     * mergeRecord.
     */
    public static Hashtable recordTableOf(MessageStore2 ms) {
        return ms.getRecordTable();
    }

    public static boolean isLinked(MessageStore2 ms, long messageId, ObservableItem contact) {
        ObservableItem presenceItem = contact;
        long id = messageId;
        PresenceTracker presenceTable = ms.cache;
        long recordRef = id;
        ObservableItem presenceItem2 = presenceItem;
        PresenceTracker presenceTable3 = presenceTable;
        // Creates an empty state for the contact if none exists, then walks its chain looking for
        // a resource with the given message id.
        ContactState cs = presenceTable.getOrCreateState(presenceItem2);
        if (cs.chain != null) {
            for (ChainedResource cr1 = cs.chain; cr1 != null; cr1 = cr1.next) {
                if (cr1.resource.id == recordRef) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ChatMessage mergeRecord(MessageStore2 ms, ChatMessage message) {
        return ms.mergeRecord(message);
    }

    public static PresenceTracker cacheOf(MessageStore2 ms) {
        return ms.cache;
    }

    public static Hashtable listenerTableOf(MessageStore2 ms) {
        return ms.getListenerTable();
    }
}
