/*
 * Holds one static table of strings by key, which subclasses fill through register and any caller
 * reads through lookup.
 */
package unnamed;

import java.util.Hashtable;

public class StringTable
{
	private static Hashtable entries;
	
	static {
		StringTable.entries = new Hashtable();
	}
	
	protected static void register(final String key, final String value) {
		StringTable.entries.put(key, value);
	}
	
	/**
	 * Returns null when no value was registered for the key.
	 */
	public static String lookup(final String key) {
		return (String)StringTable.entries.get(key);
	}
}
