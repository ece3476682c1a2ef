package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class MediaCache extends BaseManager {
    private static final MediaCache instance = new MediaCache();
    private static final Hashtable listeners = new Hashtable();
    private static final Hashtable fsCache = new Hashtable();
    private final ResponseHandler handler = new ResponseHandler(this);
    private ContactRegistry store;
    private Message pendingAudio;
    private ContactRegistry2 resolver;

    public static MediaCache getInstance() {
        return instance;
    }

    private MediaCache() {
    }

    public static void addListener(InputListener l) {
        // Each listener is its own key, so adding it twice registers it once.
        listeners.put(l, l);
    }

    public final MessageQueue getEntry(Base base) {
        ContactRegistry s = this.store;
        Base base2 = base;
        ContactRegistry contactRegistry = s;
        // Requires setStore to have been called. The first lookup for a contact creates its entry
        // and announces it.
        MessageQueue e = (MessageQueue) s.contacts.get(base2);
        if (e == null) {
            e = contactRegistry.createEntry(base2);
            contactRegistry.notifyContactAdded(base2);
        }
        return e;
    }

    public final ResponseHandler getHandler() {
        return this.handler;
    }

    public final void onAttach(Session2 s) {
        super.onAttach(s);
        Session2.attachHandler(this.handler);
    }

    public final void evict(Base base) {
        this.store.removeContact(base);
    }

    public final void clearStore() {
        this.store.clear();
    }

    public final int getTotalSize() {
        ContactRegistry s = this.store;
        // Returns 0 before a store is set.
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

    public final void setDoubleValue(double d, Base base) {
        if (base.isLocal()) {
            this.records.setDouble(base.getId(), 5, d);
        } else {
            this.records.setDoubleRemote(base.getId(), 5, d);
        }
    }

    private void storeFile(Message file) {
        // Marked finished before it is added to the recipient's entry and saved.
        file.markFinished();
        this.store.addMessage(file, file.recipient);
        this.records.save(file);
    }

    public static Message createTextFile(String text, Base base) {
        try {
            Message file = Message.newMediaMessage(base, text.getBytes("UTF-8"), true, "text/plain");
            instance.storeFile(file);
            return file;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is not expected to run.
            return null;
        }
    }

    // Merges a received part into the cached message with the same owner id
    private static Message dedupe(Message file) {
        Message fromCache = (Message) fsCache.get(new Long(file.ownerId));
        if (fromCache == null) {
            fsCache.put(new Long(file.ownerId), file);
            return file;
        }
        byte[] bytes = file.data;
        if (bytes != null) {
            try {
                fromCache.appendData(bytes, file.complete);
            } catch (OutOfMemoryError e) {
                file.markError();
                fromCache.markError();
                fromCache.complete = true;
            }
        } else if (file.complete) {
            fromCache.complete = true;
        }
        return fromCache;
    }

    public final void clearFor(Base base) {
        Message[] messages = getEntry(base).getMessages();
        for (int i = 0; i < messages.length; i++) {
            messages[i].markFinished();
        }
        // Counted after marking this contact's messages finished, so listeners get the remaining
        // pending total.
        int total = getTotalSize();
        Enumeration enumeration = listeners.keys();
        while (enumeration.hasMoreElements()) {
            ((InputListener) enumeration.nextElement()).onStatus(total);
        }
        base.setState(0);
    }

    public final Message createAdminLog(long userId, long adminId, Role role, long groupId) {
        Base user = this.resolver.getContact(userId);
        Base admin = this.resolver.getContact(adminId);
        GroupManager.getInstance();
        KeyedEntries group = GroupManager.findGroupById(groupId);
        // An admin named A banning user B yields "A banned B". A contact that can't be resolved is
        // left out of the text.
        String result = role == MemberRank.ADMIN ? " admined " : role == MemberRank.BAN ? " banned " : role == MemberRank.KICK ? " kicked " : role == MemberRank.MODERATOR ? " modded " : role == MemberRank.SILENCE ? " silenced " : role == MemberRank.NORMAL ? " reset " : " performed unknown administative action on ";
        if (admin != null) {
            result = admin.getName() + result;
        }
        if (user != null) {
            result = result + user.getName();
        }
        return Message.newAdminMessage(result, group);
    }

    final void clearAll() {
        this.store.clear();
        fsCache.clear();
    }

    public final ContactRegistry getStore() {
        return this.store;
    }

    public final void setStore(ContactRegistry store) {
        this.store = store;
    }

    public final void dispatch(ScreenListener l) {
        if (this.store != null) {
            this.store.addListener(l);
        }
    }

    public final void collect() {
        // Entries are dropped before the collection request so they can be reclaimed.
        this.store.clear();
        System.gc();
    }

    public final Message createImage(byte[] imageData, String contentType, Base base) {
        // The limit is at most 129023 bytes. Null image data passes this check.
        if (imageData != null && imageData.length > 129023) {
            throw new IllegalArgumentException("Image bytes exceed max 129023");
        }
        Message file = Message.newMediaMessage(base, imageData, true, contentType);
        storeFile(file);
        return file;
    }

    public final Message createAudio(Base base) {
        // Only one recording may be pending at a time; a second call returns null. The pending
        // message is stored only by finishAudio.
        if (this.pendingAudio == null) {
            Message file = Message.newMediaMessage(base, null, false, "audio/???");
            this.pendingAudio = file;
            return file;
        }
        return null;
    }

    public final void finishAudio(byte[] voiceData, String contentType) {
        Message pending = this.pendingAudio;
        if (pending != null) {
            pending.setContentType(contentType);
            pending.mediaKind = 3;
            pending.setData(voiceData);
            storeFile(pending);
        }
        // Cleared even when nothing was pending, so the next createAudio starts fresh.
        this.pendingAudio = null;
    }

    public final void cancelAudio() {
        Message pending = this.pendingAudio;
        if (pending != null) {
            // A cancelled recording is never stored.
            pending.setData(new byte[1]);
            pending.cancel();
        }
        this.pendingAudio = null;
    }

    public final void setResolver(ContactRegistry2 resolver) {
        this.resolver = resolver;
    }

    public static void fireUpdate() {
        Enumeration enumeration = listeners.keys();
        while (enumeration.hasMoreElements()) {
            ((InputListener) enumeration.nextElement()).onClose();
        }
    }

    public static Hashtable getFsCache() {
        return fsCache;
    }

    public static Message deduplicate(Message file) {
        return dedupe(file);
    }

    public static ContactRegistry storeOf(MediaCache inst) {
        return inst.store;
    }

    public static Hashtable getListeners() {
        return listeners;
    }
}
