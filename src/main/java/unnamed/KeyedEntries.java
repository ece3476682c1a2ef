/*
 * Holds a keyed, labelled collection of per-contact entries, each an Entry stored in a table under
 * its contact id boxed as a Long. Callers create entries with addEntry or putValue, read them with
 * getValue, findEntry and isSet, and flag them with markSet. Many of the display-related methods
 * return fixed values. Equality and hashing use only the key and label, not the table contents.
 */
package unnamed;

import java.util.Hashtable;

public class KeyedEntries extends Contactable {

	public long key;
	public String label;
	public Hashtable entries;

	public KeyedEntries(long key, String label) {
		super();
		this.entries = new Hashtable();
		this.key = key;
		this.label = label;
	}

	public KeyedEntries(long key) {
		super();
		this.entries = new Hashtable();
		this.key = key;
	}

	/**
	 * Clears the old table before replacing it, so any other holder of that public table also sees
	 * it emptied.
	 */
	public final void reset() {
		entries.clear();
		entries = new Hashtable();
	}

	public final StatusCode getLayout() {
		return Statuses.OFFLINE;
	}

	/**
	 * An id with no entry yields MemberRank.NORMAL rather than null.
	 */
	public final NamedOption getValue(long id) {
		Entry c = findEntry(id);
		if (c != null) {
			return c.value;
		}
		return MemberRank.NORMAL;
	}

	/**
	 * Creates and registers an entry on first use, then overwrites its value either way.
	 */
	public final void putValue(long id, NamedOption value) {
		Entry entry;
		if ((entry = findEntry(id)) == null) {
			entry = new Entry();
			entry.key = id;
			entries.put(new Long(entry.key), entry);
		}
		entry.value = value;
	}

	/**
	 * Unlike putValue, this leaves an existing entry and its value untouched.
	 */
	public final void addEntry(long id) {
		if (findEntry(id) == null) {
			Entry entry = new Entry();
			entry.key = id;
			entries.put(new Long(entry.key), entry);
		}
	}

	public final void removeEntry(Contact contact) {
		entries.remove(new Long(contact.id));
	}

	public final Entry findEntry(long id) {
		return (Entry) entries.get(new Long(id));
	}

	public final boolean isSet(Contact contact) {
		Entry entry;
		if ((entry = findEntry(contact.id)) == null) {
			return false;
		}
		return entry.set;
	}

	/**
	 * The contact is notified even when it has no entry here, in which case nothing gets flagged.
	 */
	public final void markSet(Contact contact) {
		contact.notifyChanged();
		Entry entry;
		if ((entry = findEntry(contact.id)) != null) {
			entry.set = true;
		}
	}

	public final long getId() {
		return key;
	}

	public final boolean isOnline() {
		return true;
	}

	public final String getLabel() {
		if (label == null) {
			return "";
		}
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
		notifyChanged();
	}

	public String toString() {
		return getLabel();
	}

	public final int getSize() {
		return 0;
	}

	public final int getKind() {
		return 0;
	}

	public final int compareWith(Contactable other) {
		return -1;
	}

	public final boolean isRemovable() {
		return false;
	}

	public final boolean isVisible() {
		return true;
	}

	public boolean isEditable() {
		return false;
	}

	public final String getHint() {
		return null;
	}

	/**
	 * The xor folds the long's high and low halves together. For key 5 and no label: 31*1+5 = 36,
	 * then 31*36+0 = 1116.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (key ^ (key >>> 32));
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		KeyedEntries other = (KeyedEntries) obj;
		if (key != other.key)
			return false;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		return true;
	}

}
