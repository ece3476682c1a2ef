/*
 * Keeps id-keyed tables of screens, contacts and strings, along with pending items, the
 * ChatManager singleton and a session reference. Each store method ignores null values and
 * negative ids without any error, and wraps the id in a Long because Hashtable needs object keys.
 */
package unnamed;

import java.util.Hashtable;

public final class ResourceRegistry {
    public Hashtable pendingItems;
    public Hashtable screensById;
    public ChatManager manager;
    public Hashtable contactsById;
    public ProtocolV1Session listener;
    public Hashtable stringById;

    {
        this.pendingItems = new Hashtable();
        this.screensById = new Hashtable();
        this.manager = ChatManager.getInstance();
        this.contactsById = new Hashtable();
        this.stringById = new Hashtable();
    }

    public final void storeScreen(HistoryRequest screen, long id) {
        if (screen == null) {
            return;
        }
        if (id < 0) {
            return;
        }
        // Storing again under an existing id replaces the earlier screen.
        this.screensById.put(new Long(id), screen);
    }

    public final void storeContact(ContactData contact, long id) {
        if (contact == null) {
            return;
        }
        if (id < 0) {
            return;
        }
        this.contactsById.put(new Long(id), contact);
    }

    public final void storeString(String str, long id) {
        if (str == null) {
            return;
        }
        // Empty strings are skipped, so a lookup by that id finds nothing.
        if (str.length() <= 0) {
            return;
        }
        if (id < 0) {
            return;
        }
        this.stringById.put(new Long(id), str);
    }
}
