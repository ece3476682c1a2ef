/*
 * Keeps one shared instance that holds per-contact message queues in a ContactRegistry store, plus
 * a static cache keyed by message position for merging received parts. Outgoing text, image and
 * audio messages are marked finished, added to the store under their recipient and handed to the
 * inherited target's sendMessage. Audio takes two steps: createAudio reserves a single pending
 * message, then finishAudio fills and stores it or cancelAudio cancels it. Methods that
 * dereference store need setStore first, while getTotalSize and dispatch accept a null store.
 * Static input listeners receive pending totals and close events.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class MediaCache extends Registrable {
    private static final MediaCache instance = new MediaCache();
    /**
     * Each listener maps to itself, so the table acts as a set and re-adding one has no effect.
     */
    private static final Hashtable listeners = new Hashtable();
    /**
     * Keyed by a Long built from a message's position; entries last until update clears them.
     */
    private static final Hashtable fsCache = new Hashtable();
    /**
     * Built with this instance and registered with ChatProtocolClient when attach runs.
     */
    private final ResponseHandler handler = new ResponseHandler(this);
    private ContactRegistry store;
    /**
     * At most one audio message can be pending; it is not in the store until finishAudio.
     */
    private ChatMessage pendingAudio;
    private ContactRegistry2 resolver;

    public static MediaCache getInstance() {
        return instance;
    }

    private MediaCache() {
    }

    public static void addListener(InputListener l) {
        listeners.put(l, l);
    }

    /**
     * On a miss a new entry is created and a contact-added notification fires for that contact.
     */
    public final MessageQueue getEntry(Contactable base) {
        ContactRegistry s = this.store;
        MessageQueue e = (MessageQueue) s.contacts.get(base);
        if (e == null) {
            e = s.createEntry(base);
            s.notifyContactAdded(base);
        }
        return e;
    }

    public final ResponseHandler getHandler() {
        return this.handler;
    }

    public final void attach(PacketHandler s) {
        super.setTarget(s);
        ChatProtocolClient.addMessageListener(this.handler);
    }

    public final void evict(Contactable base) {
        this.store.removeContact(base);
    }

    public final void clearStore() {
        this.store.clear();
    }

    /**
     * Sums countPending over every queue, e.g. queues with 2 and 3 pending give 5; returns 0 when
     * no store is set.
     */
    public final int getTotalSize() {
        ContactRegistry s = this.store;
        if (s == null) {
            return 0;
        }
        Hashtable h = s.contacts;
        int total = 0;
        Enumeration e = h.elements();
        while (e.hasMoreElements()) {
            total += ((MessageQueue) e.nextElement()).countPending();
        }
        return total;
    }

    /**
     * The value d is passed with a fixed 5 to the target; a Contact gets a private-history request
     * and any other Contactable a group one.
     */
    public final void setDoubleValue(double d, Contactable base) {
        if (base instanceof Contact) {
            this.target.requestPrivateHistory(base.getId(), 5, d);
        } else {
            this.target.requestGroupHistory(base.getId(), 5, d);
        }
    }

    private void storeFile(ChatMessage file) {
        // Marked finished (read, so not counted as pending) before it is added to the recipient's
        // entry and saved; ChatMessage.markFinished would also mark it failed (state 4).
        file.finished = true;
        this.store.addMessage(file, file.recipient);
        this.target.sendMessage(file);
    }

    public static ChatMessage createTextFile(String text, Contactable base) {
        try {
            // If UTF-8 is unavailable nothing is stored or sent and null is returned.
            ChatMessage file = ChatMessage.createOutgoing(base, text.getBytes("UTF-8"), true, "text/plain");
            instance.storeFile(file);
            return file;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    // Merges a received part into the cached message with the same owner id
    private static ChatMessage dedupe(ChatMessage file) {
        // The first part seen for a position is cached and returned as is; later parts with that
        // position are folded into the cached one.
        ChatMessage fromCache = (ChatMessage) fsCache.get(new Long(file.position));
        if (fromCache == null) {
            fsCache.put(new Long(file.position), file);
            return file;
        }
        byte[] bytes = file.data;
        if (bytes != null) {
            try {
                fromCache.appendData(bytes, file.urgent);
            } catch (OutOfMemoryError e) {
                file.clearData();
                fromCache.clearData();
                fromCache.urgent = true;
            }
        } else if (file.urgent) {
            fromCache.urgent = true;
        }
        return fromCache;
    }

    public final void clearFor(Contactable base) {
        // Every message is marked finished before the total is recomputed, so the value the
        // listeners get already excludes this contact's messages.
        ChatMessage[] messages = getEntry(base).getMessages();
        for (int i = 0; i < messages.length; i++) {
            messages[i].finished = true;
        }
        int total = getTotalSize();
        Enumeration enumeration = listeners.keys();
        while (enumeration.hasMoreElements()) {
            ((InputListener) enumeration.nextElement()).onStatus(total);
        }
        base.setPendingCount(0);
    }

    public final ChatMessage createAdminLog(long userId, long adminId, NamedOption role, long groupId) {
        Contact user = this.resolver.findContact(userId);
        Contact admin = this.resolver.findContact(adminId);
        GroupManager.getInstance();
        KeyedEntries group = GroupManager.findGroupById(groupId);
        // Roles are compared by reference, and any other value falls back to the generic phrase.
        // For example, with admin "A", user "B" and BAN the text reads "A banned B"; an unresolved
        // name is simply left out.
        String result = role == MemberRank.ADMIN ? " admined " : role == MemberRank.BAN ? " banned " : role == MemberRank.KICK ? " kicked " : role == MemberRank.MODERATOR ? " modded " : role == MemberRank.SILENCE ? " silenced " : role == MemberRank.NORMAL ? " reset " : " performed unknown administative action on ";
        if (admin != null) {
            result = admin.getDisplayName() + result;
        }
        if (user != null) {
            result = result + user.getDisplayName();
        }
        byte[] bytes;
        try {
            bytes = result.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default encoding.
            bytes = result.getBytes();
        }
        return ChatMessage.createIncoming(-1L, group, group, bytes, true, false, System.currentTimeMillis(), "text/plain", bytes.length);
    }

    final void update() {
        // Clearing fsCache as well drops any partly merged received parts.
        this.store.clear();
        fsCache.clear();
    }

    public final ContactRegistry getStore() {
        return this.store;
    }

    public final void setStore(ContactRegistry store) {
        this.store = store;
    }

    public final void dispatch(ChatEventListener l) {
        if (this.store != null) {
            this.store.addListener(l);
        }
    }

    public final void collect() {
        this.store.clear();
        System.gc();
    }

    public final ChatMessage createImage(byte[] imageData, String contentType, Contactable base) {
        // A null image is allowed; exactly 129023 bytes passes and 129024 throws.
        if (imageData != null && imageData.length > 129023) {
            throw new IllegalArgumentException("Image bytes exceed max 129023");
        }
        ChatMessage file = ChatMessage.createOutgoing(base, imageData, true, contentType);
        storeFile(file);
        return file;
    }

    public final ChatMessage createAudio(Contactable base) {
        // While one recording is pending, a second request returns null.
        if (this.pendingAudio == null) {
            ChatMessage file = ChatMessage.createOutgoing(base, null, false, "audio/???");
            this.pendingAudio = file;
            return file;
        }
        return null;
    }

    public final void finishAudio(byte[] voiceData, String contentType) {
        ChatMessage pending = this.pendingAudio;
        if (pending != null) {
            pending.setMimeType(contentType);
            // The message is stored and sent only here; pendingAudio is cleared even when nothing
            // was pending.
            pending.mediaType = 3;
            pending.setData(voiceData);
            storeFile(pending);
        }
        this.pendingAudio = null;
    }

    public final void cancelAudio() {
        ChatMessage pending = this.pendingAudio;
        if (pending != null) {
            // A single zero byte is set as data before the pending message is cancelled.
            pending.setData(new byte[1]);
            pending.cancel();
        }
        this.pendingAudio = null;
    }

    public final void setResolver(ContactRegistry2 resolver) {
        this.resolver = resolver;
    }

    public static void fireUpdate() {
        // Each registered listener gets onClose, in the table's key order.
        Enumeration enumeration = listeners.keys();
        while (enumeration.hasMoreElements()) {
            ((InputListener) enumeration.nextElement()).onClose();
        }
    }

    public static Hashtable getFsCache() {
        return fsCache;
    }

    public static ChatMessage deduplicate(ChatMessage file) {
        return dedupe(file);
    }

    public static ContactRegistry storeOf(MediaCache inst) {
        return inst.store;
    }

    public static Hashtable getListeners() {
        return listeners;
    }
}
