/*
 * Singleton that keeps contacts in a ContactRegistry2 with reference counts and relays contact
 * events to ItemHandler listeners. Requests go out through the PacketHandler target set in attach,
 * so setStore and attach must run before methods that use store or target. updateAll registers
 * incoming contacts and broadcasts them. release lowers refCount, unregistering at zero, and
 * notifies. update tells listeners onClose and then empties the registry.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ObjectStore extends Registrable
{
    private static final ObjectStore INSTANCE;
    /**
     * Each handler is both key and value, so adding it twice keeps one entry. Notification order
     * follows hashtable enumeration.
     */
    private static final Hashtable listeners;
    /**
     * Built with this store and registered with ChatProtocolClient in attach.
     */
    private final ListenerNotifier handler;
    private ContactRegistry2 store;
    
    static {
        INSTANCE = new ObjectStore();
        listeners = new Hashtable();
    }
    
    public static ObjectStore getInstance() {
        return ObjectStore.INSTANCE;
    }
    
    private ObjectStore() {
        this.handler = new ListenerNotifier(this);
    }
    
    public static void addListener(final ItemHandler listener) {
        ObjectStore.listeners.put(listener, listener);
    }
    
    public static void removeListener(final ItemHandler listener) {
        ObjectStore.listeners.remove(listener);
    }
    
    public final void removeById(final long id) {
        // Sends a contact add request for the id with a null second argument and changes nothing
        // locally.
        target.sendContactAdd(id, null);
    }
    
    public final void removeByKey(final String name) {
        target.sendContactAddByName(name, null);
    }
    
    public final void removeFor(final String name, final Contact2 contact) {
        // The bridged request passes the contact's lastSeenTime as its first argument.
        target.sendBridgeContactAdd(contact.lastSeenTime, name, null);
    }
    
    final void removeEntries(final KeyedEntries group) {
        final Enumeration keys = group.entries.keys();
        while (keys.hasMoreElements()) {
            final Contact contact;
            // Each Long key in the group lowers that contact's refCount, and the contact is
            // unregistered at zero. Ids not in the store are skipped, and no listener is told.
            if ((contact = this.getById(((Long)keys.nextElement()).longValue())) != null && --contact.refCount == 0) {
                this.store.unregister(contact);
            }
        }
    }
    
    public final void updateAll(final Contact[] array, final KeyedEntries keyedEntries) {
        for (int i = 0; i < array.length; ++i) {
            // Each slot is replaced by what register returns, so listeners receive the registry's
            // instances.
            array[i] = this.store.register(array[i]);
        }
        final Enumeration<Object> elements = ObjectStore.listeners.keys();
        while (elements.hasMoreElements()) {
            ((ItemHandler)elements.nextElement()).onEvents(array, keyedEntries);
        }
    }
    
    public final Contact[] getAllItems() {
        final ContactRegistry2 store = this.store;
        // Returns only subscribed contacts in a new array, which is empty when none are
        // subscribed.
        final Vector vector = new Vector<Object>(store.contactsByKey.size());
        final Enumeration<Object> elements = store.contactsByKey.elements();
        while (elements.hasMoreElements()) {
            final Contact contact;
            if ((contact = (Contact)elements.nextElement()).isSubscribed()) {
                vector.addElement(contact);
            }
        }
        final Contact[] array = new Contact[vector.size()];
        vector.copyInto(array);
        return array;
    }
    
    final void release(final Contact contact) {
        this.release(contact, null);
    }
    
    public final void release(final Contact contact, final KeyedEntries keyedEntries) {
        if (keyedEntries != null) {
            // A contact banned in the group is left untouched.
            if (keyedEntries.getValue(contact.id) == MemberRank.BAN) {
                return;
            }
            // The group path unsubscribes and removes the entry before lowering the count, and
            // always notifies. For example, refCount 2 becomes 1 with no unregistration, but
            // listeners still hear of it.
            contact.setSubscribed(false);
            keyedEntries.removeEntry(contact);
            if (--contact.refCount <= 0) {
                this.store.unregister(contact);
            }
            notifyListeners(contact, keyedEntries);
        }
        else {
            // Without a group, listeners are told only when the count reaches zero, e.g. 1 becomes
            // 0, then the contact is unregistered and unsubscribed.
            --contact.refCount;
            if (contact.refCount <= 0) {
                this.store.unregister(contact);
                contact.setSubscribed(false);
                notifyListeners(contact, keyedEntries);
            }
        }
    }
    
    private static void notifyListeners(final Contact contact, final KeyedEntries keyedEntries) {
        final Enumeration<Object> elements = ObjectStore.listeners.keys();
        while (elements.hasMoreElements()) {
            ((ItemHandler)elements.nextElement()).onEvent(contact, keyedEntries);
        }
    }
    
    public final void deleteItem(final Contact contact) {
        contact.setSubscribed(false);
        // The server is told of the removal before the local count is released.
        target.sendContactRemove(contact.id);
        this.release(contact, null);
        final Enumeration<Object> elements = ObjectStore.listeners.keys();
        while (elements.hasMoreElements()) {
            ((ItemHandler)elements.nextElement()).onEvent(contact, null);
        }
    }
    
    public final Contact findByIds(final long id, final long bridgeId) {
        return this.store.findContactByIds(id, bridgeId);
    }
    
    public final Contact getById(final long id) {
        // -1 is the bridge id that updateState treats as no bridge.
        return this.findByIds(id, -1L);
    }
    
    final void update() {
        // onClose reaches every listener before both registry tables are cleared.
        final Enumeration<Object> elements = ObjectStore.listeners.elements();
        while (elements.hasMoreElements()) {
            ((ItemHandler)elements.nextElement()).onClose();
        }
        final ContactRegistry2 store;
        (store = this.store).contactsByKey.clear();
        store.bridgedContacts.clear();
    }
    
    public final void setStore(final ContactRegistry2 store) {
        this.store = store;
    }
    
    public final void updateState(final Contact contact, final boolean b) {
        // Presence is set to 1 before the reply whether the request is accepted or not.
        contact.setPresence(1);
        if (b) {
            // Bridged contacts are answered with the bridge id; others get the direct accepted or
            // rejected message.
            if (contact.getBridgeId() != -1L) {
                target.acceptContactAdd(contact.getBridgeId(), contact.id);
            }
            else {
                target.sendContactAddAccepted(contact.id);
            }
        }
        else if (contact.getBridgeId() != -1L) {
            target.declineContactAdd(contact.getBridgeId(), contact.id);
        }
        else {
            target.sendContactAddRejected(contact.id);
        }
        // Only a rejection notifies listeners, with a null group.
        if (!b) {
            final Enumeration<Object> elements = ObjectStore.listeners.keys();
            while (elements.hasMoreElements()) {
                ((ItemHandler)elements.nextElement()).onEvent(contact, null);
            }
        }
    }
    
    public final void attach(final PacketHandler session2) {
        super.setTarget(session2);
        ChatProtocolClient.addContactListener(this.handler);
    }
    
    //getters
	public static Hashtable getListeners() {
		return listeners;
	}
	
	public static ContactRegistry2 getStore(ObjectStore objectStore) {
		return objectStore.store;
	}

}
