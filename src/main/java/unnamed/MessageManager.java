/*
 * Holds each member's conversation in a session store and passes changes on. Storing a message
 * raises the relation counters of its sender and recipient, and deleting a conversation lowers
 * them again. Per-message listeners receive add, remove and progress actions, while handlers in
 * messageQueue receive count events. A single pending message is either completed or cancelled,
 * and unread counts go to the contact and group stores as new objects.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MessageManager extends TrackerBase
{
    /**
     * Handlers that queueEvent notifies with counts and a member.
     */
    public final WeakListenerList messageQueue;
    /**
     * Per-message listeners keyed by CacheKey(messageId, timestamp, sender). A key must be built
     * from the same three values to reach them.
     */
    private WeakListenerMap listeners;
    public final Hashtable cache;
    public final ChatEventHandler syncHandler;
    public final NoOpConnectionListener messageDispatcher;
    public SessionRegistry conversationStore;
    /**
     * Message awaiting its data. completeMessage or cancelMessage consumes it and clears the
     * field.
     */
    public Message pendingMessage;
    public ContactManager outbox;
    public GroupDirectory groupStore;
    public ContactController settings;
    public boolean enabled;
    
    public final void addHandler(final MessageHandler messageHandler) {
        this.messageQueue.addListener(messageHandler);
    }
    
    public final void removeHandler(final MessageHandler messageHandler) {
        this.messageQueue.removeListener(messageHandler);
    }
    
    /**
     * A null message or listener is ignored.
     */
    public final void addListener(final Message message, final ItemListener itemListener) {
        if (itemListener == null || message == null) {
            return;
        }
        this.listeners.addListener(new CacheKey(message.messageId, message.timestamp, message.sender), itemListener);
    }
    
    public final void removeListener(final Message message, final ItemListener itemListener) {
        if (itemListener == null || message == null) {
            return;
        }
        this.listeners.removeListener(new CacheKey(message.messageId, message.timestamp, message.sender), itemListener);
    }
    
    public final MessageCollection getConversation(final Member member) {
        return this.conversationStore.getEntry(member);
    }
    
    /**
     * Each message in the conversation releases one relation on its recipient and on its sender,
     * and one more on its peer when that peer is an owner. markUpdated runs while the entry still
     * exists, since it fires only for a present, ready entry. After removal, the unread count is
     * set to 0.
     */
    public final void deleteConversation(final Member member) {
        if (member == null) {
            return;
        }
        final MessageCollection entry = this.conversationStore.getEntry(member);
        if (entry != null) {
            final Message[] items = entry.items();
            for (int i = 0; i < items.length; ++i) {
                final Member recipient = items[i].recipient;
                final Member recipient2 = items[i].sender;
                final Member peer = items[i].getPeer();
                if (recipient != null) {
                    recipient.decrementRelations();
                }
                if (recipient2 != null) {
                    recipient2.decrementRelations();
                }
                if (peer != null && peer.isOwner()) {
                    peer.decrementRelations();
                }
            }
        }
        this.markUpdated(member);
        this.conversationStore.removeEntry(member);
        this.queueUpdate(member, 0);
    }
    
    /**
     * Iterates over the key array fetched before any deletion.
     */
    public final void deleteAllConversations() {
        final Member[] keys = this.conversationStore.getKeys();
        for (int i = 0; i < keys.length; ++i) {
            this.deleteConversation(keys[i]);
        }
    }
    
    /**
     * Sums capacity() over every collection; returns 0 when no store is set.
     */
    public final int getMessageCount() {
        if (this.conversationStore == null) {
            return 0;
        }
        int n = 0;
        final Enumeration elements = this.conversationStore.entries.elements();
        while (elements.hasMoreElements()) {
            n += ((MessageCollection)elements.nextElement()).capacity();
        }
        return n;
    }
    
    /**
     * Sender and recipient must be non-null, since both counters are raised first. processTransfer
     * returns the stored message or null. Only a non-null result reaches the listener, and the
     * result is returned as it is.
     */
    public final Message storeMessage(final Message message) {
        final AdvertManager instance = AdvertManager.getInstance();
        final Member sender = message.sender;
        message.recipient.incrementRelations();
        message.sender.incrementRelations();
        message.acknowledged = true;
        message.state = 0;
        final Message stored;
        if ((stored = this.conversationStore.processTransfer(message, message.sender)) != null) {
            this.listener.apply(stored);
        }
        if (sender != null) {
            instance.recordImpression(sender);
        }
        return stored;
    }
    
    public final Message createMessage(final String s, final Member member) {
        try {
            // The text is encoded as UTF-8 with type text/plain; null is returned only if that
            // encoding is unsupported.
            return this.storeMessage(Message.createText(member, s.getBytes("UTF-8"), true, "text/plain", this.settings.getCurrentUser()));
        }
        catch (UnsupportedEncodingException ex) {
            return null;
        }
    }
    
    /**
     * Fires only for a conversation that exists and reports ready. It posts the total message
     * count and sets the member's unread count to 0.
     */
    public final void markUpdated(final Member member) {
        final MessageCollection entry;
        if ((entry = this.conversationStore.getEntry(member)) != null && entry.isReady()) {
            this.queueEvent(this.getMessageCount(), 0, member);
            this.queueUpdate(member, 0);
        }
    }
    
    /**
     * Sends a new object that holds only the member's IDs and the given count. A user without a
     * positive bridge ID uses the ID-only constructor. Members that are neither users nor groups
     * are ignored.
     */
    public final void queueUpdate(final Member member, final int n) {
        if (member instanceof User) {
            final long id = member.id;
            final long bridgeId = member.bridgeId;
            final User user;
            if (bridgeId <= 0L) {
                user = new User(id);
            }
            else {
                user = new User(id, bridgeId);
            }
            user.setUnreadCount(n);
            final Vector vector = new Vector(1);
            vector.addElement(user);
            this.outbox.updateContactsStorage(vector);
            return;
        }
        if (member instanceof GroupSummary) {
            final GroupSummary group = (GroupSummary)member;
            final GroupSummary groupSummary = new GroupSummary(group.id, group.name, group.bridgeId);
            groupSummary.setUnreadCount(n);
            this.groupStore.groupUpdated(groupSummary);
        }
    }
    
    /**
     * Clears every conversation and the cache.
     */
    final void dispatch() {
        if (this.conversationStore != null) {
            this.conversationStore.clearAll();
        }
        this.cache.clear();
    }
    
    /**
     * Returns null when nothing is pending. Otherwise the pending message gets its text and data
     * and is stored. Listeners for its key receive an add action, then a remove action, and the
     * pending field is cleared. The result is the stored message, which may be null.
     */
    public final Message completeMessage(final byte[] array, final String text) {
        Message message;
        if ((message = this.pendingMessage) != null) {
            message.text = text;
            Message.typeFromMime(text);
            message.data = array;
            message = this.storeMessage(message);
            this.dispatchMessage(message);
            if (message != null && this.listeners.size() != 0) {
                final ItemRemoveAction action = new ItemRemoveAction(message);
                this.listeners.dispatch(new CacheKey(message.messageId, message.timestamp, message.sender), action);
            }
            this.pendingMessage = null;
        }
        return message;
    }
    
    /**
     * Replaces the pending data with a one-byte array, calls tryStart and notifies the add
     * listeners. The field is cleared even when nothing was pending.
     */
    public final void cancelMessage() {
        final Message pendingMessage;
        if ((pendingMessage = this.pendingMessage) != null) {
            pendingMessage.data = new byte[1];
            pendingMessage.tryStart();
            this.dispatchMessage(pendingMessage);
        }
        this.pendingMessage = null;
    }
    
    /**
     * Skips creating the event when no handler is registered.
     */
    public final void queueEvent(final int n, final int n2, final Member member) {
        if (this.messageQueue.listenerCount() == 0) {
            return;
        }
        this.messageQueue.forEachListener(new PaintAction(n, n2, member));
    }
    
    public final void dispatchMessage(final Message message) {
        if (message == null || this.listeners.size() == 0) {
            return;
        }
        final ItemAddAction action = new ItemAddAction(message);
        this.listeners.dispatch(new CacheKey(message.messageId, message.timestamp, message.sender), action);
    }
    
    /**
     * The percentage is n * 100 / n2 in long arithmetic, cast to int; for example, 512 of 2048
     * gives 25. n2 must not be zero.
     */
    public static void notifyProgress(final MessageManager messageManager, final Message message, final long n, final long n2) {
        if (message == null || messageManager.listeners.size() == 0) {
            return;
        }
        final IntValueAction action = new IntValueAction((int)(n * 100L / n2));
        messageManager.listeners.dispatch(new CacheKey(message.messageId, message.timestamp, message.sender), action);
    }
    
    public static void dispatchMessageTo(final MessageManager messageManager, final Message message) {
        messageManager.dispatchMessage(message);
    }
    
    /**
     * Returns null unless the third member is an owner and the group store holds an enabled group
     * with its ID. The payload is "id:n", or "-1:n" without a second member; for example, member2
     * id 42 and n 3 give "42:3".
     */
    public static Message createGroupMessage(final MessageManager messageManager, final Member member, final Member member2, final int n, final Member member3) {
        if (!member3.isOwner()) {
            return null;
        }
        GroupSummary group = messageManager.groupStore.findById(member3.id);
        if (group != null && !group.isEnabled()) {
            group = null;
        }
        if (group == null) {
            return null;
        }
        final MessageCollection entry = messageManager.conversationStore.getEntry(member3);
        Message lastMessage = null;
        if (entry != null && entry.size() > 0) {
            lastMessage = entry.get(entry.size() - 1);
        }
        // With the listener closed, the timestamp is the current local time. When it is open, the
        // timestamp is one more than the last message's, or 0 for an empty conversation.
        long timestamp = 0L;
        if (!messageManager.listener.isOpen()) {
            timestamp = TimeUtil.toLocalMillis(System.currentTimeMillis());
        }
        else if (lastMessage != null) {
            timestamp = lastMessage.timestamp + 1L;
        }
        String s;
        if (member2 != null) {
            s = member2.id + ":" + n;
        }
        else {
            s = "-1" + ":" + n;
        }
        final byte[] bytes;
        // The message has ID -1, type 2 and the payload's byte length. getBytes() uses the
        // platform default encoding.
        return new Message(-1L, member, member3, bytes = s.getBytes(), (short)2, true, false, timestamp, "palringo/x-group", bytes.length);
    }
    
    public MessageManager() {
        this.messageQueue = new WeakListenerList();
        this.listeners = new WeakListenerMap();
        this.cache = new Hashtable();
        this.syncHandler = new ChatEventHandler(this);
        this.messageDispatcher = new NoOpConnectionListener(this);
        this.enabled = true;
    }
}
