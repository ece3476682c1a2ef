/*
 * Maps an id and mode pair to a chat entry in a shared hashtable, synchronized on that table;
 * negative ids return null without a lookup.
 */
package unnamed;

import java.util.Hashtable;

public final class EntryCache {

	public Hashtable entries;

	public EntryCache()
	{
		entries = new Hashtable();
	}

	public final ChatEntry find(long id, int mode)
	{
		if(id < 0) {
			return null;
		}
		LongPairKey key = new LongPairKey(id, mode);
		synchronized(entries) {
			return (ChatEntry) entries.get(key);
		}
	}
}
