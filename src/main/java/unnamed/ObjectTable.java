package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Service entry table.
 */
public final class ObjectTable {
	
	private Hashtable entries = new Hashtable();

	/**
	 * Creates a new <code>ObjectTable</code> instance.
	 */
	public ObjectTable() {
	}
	
	/**
	 * Adds a new service entry to the table.
	 *
	 * @param entry Entry to add
	 */
	public final ServiceEntry put(final ServiceEntry entry) {
		// A null entry is ignored and returned as null. An entry whose code is already present
		// replaces the old one.
		if (entry != null) {
			synchronized (entries) {
				entries.put(new Integer(entry.code), entry);
			}
		}
		return entry;
	}
	
	/**
	 * Gets a service entry from the table.
	 *
	 * @param key Entry key
	 *
	 * @return Service entry or null if not found
	 */
	public final ServiceEntry get(final int key) {
		// All access locks the same Hashtable, so values() takes a consistent snapshot against
		// concurrent put and remove.
		synchronized (entries) {
			return (ServiceEntry) entries.get(new Integer(key));
		}
	}

	/**
	 * Removes a service entry from the table.
	 *
	 * @param key Entry key
	 *
	 * @return Service entry or null if not found
	 */
	public final ServiceEntry remove(final int key) {
		synchronized (entries) {
			return (ServiceEntry) entries.remove(new Integer(key));
		}
	}

	/**
	 * Gets all service entries from the table.
	 *
	 * @return List of service entries, or null if the table is empty
	 */
	public final ServiceEntry[] values() {
		// An empty table yields null rather than an empty array. Order follows Hashtable
		// enumeration.
		ServiceEntry[] objs = null;
		synchronized (entries) {
			if (!entries.isEmpty()) {
				objs = new ServiceEntry[entries.size()];
				final Enumeration e = entries.elements();
				int cnt = 0;
				while (e.hasMoreElements()) {
					objs[cnt++] = (ServiceEntry) e.nextElement();
				}
			}
		}
		return objs;
	}
}
