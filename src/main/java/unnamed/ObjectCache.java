package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/*
 * The object cache which stores all objects.
 */
public final class ObjectCache
{
	/**
	 * The hash table of entries.
	 */
    public Hashtable entries = new Hashtable();
	
	/**
	 * The default constructor.
	 */
	public ObjectCache()
	{
	}

    /**
     * Add an entry to the cache.
     * 
     * @param entry
     * @return entry that was added
     */
    public final GroupSummary put(
    		final GroupSummary entry)
    {
        // Null is ignored and returned unchanged; an entry with the same id and bridgeId replaces
        // the old one.
        if (entry != null)
        {
        	final Hashtable entries = this.entries;
			// Every access locks the table itself, so the enumerations in findByName and values
			// never see a put halfway through.
			synchronized(entries)
			{
				final RecordKey key = new RecordKey(entry.id, entry.bridgeId);
				entries.put(key, entry);
			}
        }
        return entry;
    }
    
    /**
     * Get an entry from the cache.
     * 
     * @param id
     * @param bridgeId
     * @return entry that was obtained
     */
    public final GroupSummary get(
    		final long id,
    		final long bridgeId)
    {
		// Negative ids are never looked up and always give null.
		if (id < 0)
		{
			return null;
		}
		final RecordKey key = new RecordKey(id, bridgeId);
        final Hashtable entries = this.entries;
	    synchronized(entries)
		{
	        return (GroupSummary)entries.get(key);
		}
    }
    
    /**
     * Find by name.
     * 
     * @param name
     * @return entry with the specified name or null if not found
     */
    public final GroupSummary findByName(
    		final String name)
    {
		// Only unbridged groups (bridgeId -1) can match, and the first hit is returned in
		// Hashtable order.
		if (name == null || name.length() <= 0)
		{
			return null;
		}
    	
        final Hashtable entries = this.entries;
	    synchronized(entries)
		{
			for (final Enumeration e = entries.elements(); e.hasMoreElements();)
			{
				final GroupSummary entry = (GroupSummary)e.nextElement();
				final String gname = entry.name;
				if (gname != null)
				{
			        if (gname.equals(name)
			        	&& entry.bridgeId == -1)
			        {
			        	return entry;
			        }
				}
			}
		}
        
        return null;
    }
    
    /**
     * @return an array of entry values
     */
    public final GroupSummary[] values()
    {
        final Hashtable entries = this.entries;
	    synchronized(entries)
		{
	        // Sized inside the lock so the count matches the entries enumerated.
	        GroupSummary[] groups = new GroupSummary[entries.size()];
	        int index = 0;
	        for (final Enumeration e = entries.elements(); e.hasMoreElements();)
	        {
	            final GroupSummary entry = (GroupSummary)e.nextElement();
	            groups[index++] = entry;
	        }
	        return groups;
		}
    }
}
