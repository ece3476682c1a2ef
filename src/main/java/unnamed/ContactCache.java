/*
 * Caches GroupContact objects in two levels: an outer table keyed by a RecordKey built from two
 * long values, each mapping to an inner Hashtable from a Long contact id to its GroupContact.
 * Lookups go through getTable, and writers create the inner table with createTable when none
 * exists. The outer table is locked only while a table is read or added, and each inner table is
 * locked separately while its entries are read or written.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ContactCache {
    public Hashtable caches = new Hashtable();

    /**
     * Returns a snapshot copy, or null when no table exists or the table is empty; it never
     * returns an empty Vector.
     */
    public final Vector getEntries(long groupId, long bridgeId) {
        Enumeration enumeration;
        Hashtable table = this.getTable(groupId, bridgeId);
        Vector entries = null;
        if (table != null) {
            synchronized (table) {
                int size;
                if ((size = table.size()) != 0) {
                    entries = new Vector(size);
                    enumeration = table.elements();
                    while (enumeration.hasMoreElements()) {
                        entries.addElement(enumeration.nextElement());
                    }
                }
            }
        }
        return entries;
    }

    public final Vector putEntries(long groupId, long bridgeId, Vector contacts) {
        int size;
        Enumeration enumeration;
        // Null or empty input returns at once and creates no table.
        if (contacts == null || (size = contacts.size()) == 0) {
            return contacts;
        }
        Hashtable table = this.getTable(groupId, bridgeId);
        if (table == null) {
            table = this.createTable(groupId, bridgeId, size);
        }
        // A non-GroupContact element stops the loop; elements before it stay stored and the input
        // is still returned.
        try {
            synchronized (table) {
                enumeration = contacts.elements();
                while (enumeration.hasMoreElements()) {
                    // A duplicate contactId overwrites the earlier entry, e.g. ids 5, 5 leave one
                    // entry holding the second contact.
                    GroupContact groupContact = (GroupContact)enumeration.nextElement();
                    Long key = new Long(groupContact.contactId);
                    table.put(key, groupContact);
                }
            }
        }
        catch (ClassCastException e) {
        }
        return contacts;
    }

    public final GroupContact putEntry(long groupId, long bridgeId, GroupContact groupContact) {
        Hashtable found;
        if (groupContact == null) {
            return null;
        }
        Hashtable table = found = this.getTable(groupId, bridgeId);
        if (found == null) {
            table = this.createTable(groupId, bridgeId, 1);
        }
        synchronized (table) {
            Long key = new Long(groupContact.contactId);
            table.put(key, groupContact);
        }
        return groupContact;
    }

    /**
     * Returns null both when no table exists for the pair and when the id is absent.
     */
    public final GroupContact getEntry(long groupId, long bridgeId, long contactId) {
        GroupContact groupContact;
        Hashtable table = this.getTable(groupId, bridgeId);
        if (table != null) {
            synchronized (table) {
                Long key = new Long(contactId);
                groupContact = (GroupContact)table.get(key);
            }
            return groupContact;
        }
        return null;
    }

    public final Hashtable getTable(long groupId, long bridgeId) {
        RecordKey recordKey = new RecordKey(groupId, bridgeId);
        synchronized (this.caches) {
            return (Hashtable)this.caches.get(recordKey);
        }
    }

    private Hashtable createTable(long groupId, long bridgeId, int capacity) {
        RecordKey recordKey = new RecordKey(groupId, bridgeId);
        Hashtable table = new Hashtable(capacity);
        synchronized (this.caches) {
            Hashtable existing = (Hashtable)this.caches.get(recordKey);
            if (existing != null) {
                return existing;
            }
            this.caches.put(recordKey, table);
        }
        return table;
    }
}
