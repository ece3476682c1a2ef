/*
 * Indexes contacts in hashtables keyed by RecordKey, built from the contact id and bridge id. Chat
 * rooms are also indexed in bridgedContacts by nickname and their contact's lastSeenTime. register
 * keeps whatever contact already sits under a key, and unregister rebuilds the same keys to remove
 * entries. registerAll re-keys a batch by replacing each id with its lastSeen value.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ContactRegistry2 {
    public final Hashtable cache = new Hashtable();
    public final Hashtable contactsByKey = new Hashtable();
    public final Hashtable bridgedContacts = new Hashtable();;

    public final Contact findContact(long id) {
        return (Contact) contactsByKey.get(new RecordKey(id));
    }

    public final Contact findContactByIds(long id, long bridgeId) {
        return (Contact) contactsByKey.get(new RecordKey(id, bridgeId));
    }

    public final void registerAll(Vector contacts) {
        int len = contacts.size();
        int i = 0;
        // Every contact is removed under its old key before any is added back. Doing it in one
        // pass could let a later removal delete an earlier contact's new entry when the keys
        // coincide.
        while (i < len) {
            Contact contact = (Contact) contacts.elementAt(i);
            unregister(contact);
            contact.id = contact.lastSeen;
            i++;
        }
        for (i = 0; i < len; i++) {
            register((Contact) contacts.elementAt(i));
        }
    }

    public final Contact register(Contact contact) {
        RecordKey key = new RecordKey(contact.id, contact.getBridgeId());
        Object cached = contactsByKey.get(key);
        // An existing contact under the same key wins and is returned. The argument is then not
        // stored, so callers should keep the returned instance.
        if (cached != null && (cached instanceof Contact)) {
            return (Contact) cached;
        } else {
            contactsByKey.put(key, contact);
            if (contact.isChatRoom()) {
                BridgeContactData chatRoom = (BridgeContactData) contact;
                bridgedContacts.put(new RecordKey(chatRoom.nickname,
                        chatRoom.contact.lastSeenTime), chatRoom);
            }
            return contact;
        }
    }

    public final void unregister(Contact contact) {
        // The key is built from the same fields as in register, so unregister must run before id
        // or bridge id change.
        contactsByKey.remove(new RecordKey(contact.id, contact.getBridgeId()));
        if (contact.isChatRoom()) {
            BridgeContactData chatRoom = (BridgeContactData) contact;
            bridgedContacts.remove(new RecordKey(chatRoom.nickname,
                    chatRoom.contact.lastSeenTime));
        }
    }
}
