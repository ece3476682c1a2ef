/*
 * Holds a group id, a name and a table of GroupEntry records keyed by entry id, exposed through
 * the ObservableItem interface. Entries are created by addEntry or putEntryValue and read through
 * findEntry. Several interface methods return fixed values. Of the shown methods, only setName
 * notifies observers; entry changes do not.
 */
package unnamed;

import java.util.Hashtable;

public class ContactGroup extends ObservableItem {
    public long groupId;
    public String name;

    /**
     * Keys are boxed Long values, so lookups with new Long(id) match by equals.
     */
    public Hashtable entries;

    public ContactGroup(long groupId, String name) {
        this.entries = new Hashtable();
        this.groupId = groupId;
        this.name = name;
    }

    public ContactGroup(long groupId) {
        this.entries = new Hashtable();
        this.groupId = groupId;
    }

    public final void clearEntries() {
        entries.clear();
        // The old table is cleared before it is replaced, so any other holder of it also sees it
        // empty.
        entries = new Hashtable();
    }

    public final ErrorCode getDetails() {
        return DeviceType.ONLINE;
    }

    public final void addEntry(long entryId) {
        // A duplicate id is ignored, keeping the existing entry's value and flag.
        if (findEntry(entryId) == null) {
            GroupEntry entry;
            (entry = new GroupEntry()).groupId = entryId;
            // The new entry's groupId field holds the entry id, not this group's id.
            entries.put(new Long(entryId), entry);
        }
    }

    public final IdConstant getEntryValue(long entryId) {
        GroupEntry entry;
        if ((entry = findEntry(entryId)) != null) return entry.admin;
        // An unknown id yields EmptyValues.NONE rather than null.
        return EmptyValues.NONE;
    }

    public final boolean isFlagged(EntryRef ref) {
        GroupEntry entry;
        if ((entry = findEntry(ref.id)) == null) return false;
        return entry.signedIn;
    }

    public final int getKind() {
        return 0;
    }

    public final void setFlagged(EntryRef ref) {
        // ref is touched even when no entry exists, and an absent id is not created here.
        ref.touch();
        GroupEntry found;
        if ((found = findEntry(ref.id)) != null) {
            found.signedIn = true;
        }
    }

    public final void putEntryValue(long entryId, IdConstant value) {
        GroupEntry found;
        // Unlike setFlagged, this creates a missing entry, so the value is always stored.
        if ((found = findEntry(entryId)) == null) {
            GroupEntry created = found = new GroupEntry();
            created.groupId = entryId;
            GroupEntry stored = found;
            entries.put(new Long(stored.groupId), stored);
        }
        found.admin = value;
    }

    public String toString() {
        return getDisplayName();
    }

    public final GroupEntry findEntry(long key) {
        return (GroupEntry) entries.get(new Long(key));
    }

    public final void removeEntry(EntryRef ref) {
        entries.remove(new Long(ref.id));
    }

    public final long getTime() {
        return groupId;
    }

    public final boolean isOnline() {
        return true;
    }

    public final String getDisplayName() {
        // A null name becomes "", so toString never returns null.
        if (this.name == null) return "";
        return this.name;
    }

    public final String getName() {
        return null;
    }

    public final boolean isIdle() {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    public final int compareWith(ObservableItem other) {
        return -1;
    }

    public final void setName(String name) {
        this.name = name;
        notifyObservers();
    }

    /**
     * Two groups are equal when their ids match and their names are both null or equal.
     */
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof ContactGroup)) return false;
        ContactGroup other;
        if ((other = (ContactGroup) obj).groupId != this.groupId) return false;
        if (other.name != null) {
            if (!other.name.equals(this.name)) return false;
        } else if (this.name != null) return false;
        return true;
    }
}
