package unnamed;

import java.util.Hashtable;

public final class EntryCache {

	public Hashtable entries;

	public EntryCache()
	{
		entries = new Hashtable();
	}

	/**
	 * A negative id returns null without a lookup. Entries are keyed by both id and mode, under a
	 * lock on the table.
	 */
	public final CacheEntry find(long id, int mode)
	{
		if(id < 0) {
			return null;
		}
		LookupKey key = new LookupKey(id, mode);
		synchronized(entries) {
			return (CacheEntry) entries.get(key);
		}
	}
}
