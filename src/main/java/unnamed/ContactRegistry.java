/*
 * Messages enter through addMessage, which creates and announces a contact's queue on that
 * contact's first message and then inserts by timestamp. removeContact drops the MediaCache data
 * and the queue before telling listeners. clear runs removeContact for each key.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps each contact to its MessageQueue and notifies ChatEventListener instances of additions and
 * removals.
 */
public final class ContactRegistry {
    /**
     * addListener only accepts ChatEventListener, yet both notify loops still check each element's
     * type.
     */
    private Vector listeners;
    public final Hashtable contacts;

    public ContactRegistry() {
        this.listeners = new Vector();
        this.contacts = new Hashtable();
    }

    /**
     * Returns false and changes nothing when either argument is null, otherwise true. Listeners
     * hear onContactAdded before the first message is stored.
     */
    public final boolean addMessage(ChatMessage message, Contactable user) {
        if (message == null || user == null) {
            return false;
        }
        MessageQueue entry = (MessageQueue) this.contacts.get(user);
        if (entry == null) {
            entry = createEntry(user);
            notifyContactAdded(user);
        }
        if (entry.messages.size() != 0) {
            // keep the queue ordered by timestamp
            for (int i = entry.messages.size() - 1; i >= 0; i--) {
                if (((ChatMessage) entry.messages.elementAt(i)).timestamp <= message.timestamp) {
                    entry.messages.insertElementAt(message, i + 1);
                    return true;
                }
            }
            entry.messages.insertElementAt(message, 0);
            return true;
        }
        entry.messages.addElement(message);
        return true;
    }

    /**
     * Returns a new array sized to the table, in the Hashtable's enumeration order.
     */
    public final Contactable[] getKeys() {
        Contactable[] result = new Contactable[this.contacts.size()];
        Enumeration keys = this.contacts.keys();
        int i = 0;
        while (keys.hasMoreElements()) {
            result[i] = (Contactable) keys.nextElement();
            i++;
        }
        return result;
    }

    /**
     * The MediaCache data is cleared even when the contact has no queue; listeners are told only
     * when a queue was removed.
     */
    public final void removeContact(Contactable contact) {
        MediaCache.getInstance().clearFor(contact);
        MessageQueue removed = (MessageQueue) this.contacts.remove(contact);
        if (removed != null) {
            removed.messages.removeAllElements();
            Enumeration e = this.listeners.elements();
            while (e.hasMoreElements()) {
                Object element = e.nextElement();
                if (element instanceof ChatEventListener) {
                    ((ChatEventListener) element).onContactRemoved(contact);
                }
            }
        }
    }

    public final void addListener(ChatEventListener listener) {
        this.listeners.addElement(listener);
    }

    public final void clear() {
        Enumeration enumeration = this.contacts.keys();
        while (enumeration.hasMoreElements()) {
            removeContact((Contactable) enumeration.nextElement());
        }
        this.contacts.clear();
    }

    /**
     * Replaces any existing queue silently, so addMessage pairs it with notifyContactAdded.
     */
    public final MessageQueue createEntry(Contactable contact) {
        MessageQueue entry = new MessageQueue();
        entry.owner = contact;
        this.contacts.put(contact, entry);
        return entry;
    }

    public final void notifyContactAdded(Contactable contact) {
        Enumeration e = this.listeners.elements();
        while (e.hasMoreElements()) {
            Object element = e.nextElement();
            if (element instanceof ChatEventListener) {
                ((ChatEventListener) element).onContactAdded(contact);
            }
        }
    }
}
