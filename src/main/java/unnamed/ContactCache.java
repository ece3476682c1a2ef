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
    public final Vector getEntries(long l, long l2) {
        Enumeration enumeration;
        Hashtable hashtable = this.getTable(l, l2);
        Vector vector2 = null;
        if (hashtable != null) {
            synchronized (hashtable) {
                int n;
                if ((n = hashtable.size()) != 0) {
                    vector2 = new Vector(n);
                    enumeration = hashtable.elements();
                    while (enumeration.hasMoreElements()) {
                        vector2.addElement(enumeration.nextElement());
                    }
                }
            }
        }
        return vector2;
    }

    public final Vector putEntries(long l, long l2, Vector vector) {
        int n;
        Enumeration enumeration;
        // Null or empty input returns at once and creates no table.
        if (vector == null || (n = vector.size()) == 0) {
            return vector;
        }
        Hashtable hashtable = this.getTable(l, l2);
        if (hashtable == null) {
            hashtable = this.createTable(l, l2, n);
        }
        // A non-GroupContact element stops the loop; elements before it stay stored and the input
        // is still returned.
        try {
            synchronized (hashtable) {
                enumeration = vector.elements();
                while (enumeration.hasMoreElements()) {
                    // A duplicate contactId overwrites the earlier entry, e.g. ids 5, 5 leave one
                    // entry holding the second contact.
                    GroupContact groupContact = (GroupContact)enumeration.nextElement();
                    Long l3 = new Long(groupContact.contactId);
                    hashtable.put(l3, groupContact);
                }
            }
        }
        catch (ClassCastException classCastException) {
        }
        return vector;
    }

    public final GroupContact putEntry(long l, long l2, GroupContact groupContact) {
        Hashtable hashtable;
        if (groupContact == null) {
            return null;
        }
        Hashtable hashtable2 = hashtable = this.getTable(l, l2);
        if (hashtable == null) {
            hashtable2 = this.createTable(l, l2, 1);
        }
        synchronized (hashtable2) {
            Long l3 = new Long(groupContact.contactId);
            hashtable2.put(l3, groupContact);
        }
        return groupContact;
    }

    /**
     * Returns null both when no table exists for the pair and when the id is absent.
     */
    public final GroupContact getEntry(long l, long l2, long l3) {
        GroupContact groupContact;
        Hashtable hashtable = this.getTable(l, l2);
        if (hashtable != null) {
            synchronized (hashtable) {
                Long l4 = new Long(l3);
                groupContact = (GroupContact)hashtable.get(l4);
            }
            return groupContact;
        }
        return null;
    }

    public final Hashtable getTable(long l, long l2) {
        RecordKey recordKey = new RecordKey(l, l2);
        Hashtable hashtable = this.caches;
        synchronized (hashtable) {
            return (Hashtable)this.caches.get(recordKey);
        }
    }

    private Hashtable createTable(long l, long l2, int n) {
        RecordKey recordKey = new RecordKey(l, l2);
        Hashtable hashtable = new Hashtable(n);
        Hashtable hashtable2 = this.caches;
        synchronized (hashtable2) {
            Hashtable existing = (Hashtable)this.caches.get(recordKey);
            if (existing != null) {
                return existing;
            }
            this.caches.put(recordKey, hashtable);
        }
        return hashtable;
    }
}
