/*
 * Keeps id-keyed lookup tables. putItem maps a non-negative id to a contact in records, and
 * putName maps a non-negative id to a non-empty name in names.
 */
package unnamed;

import java.util.Hashtable;

public final class EntryIndex
{
  public Hashtable items = new Hashtable();
  public GroupManager registry = GroupManager.getInstance();
  public Hashtable records = new Hashtable();
  public SessionProtocolV1 context;
  public Hashtable names = new Hashtable();

  public final void putItem(Contact paramAppContact, long paramLong)
  {
    if (paramLong < 0L) {
      return;
    }
    // Negative ids are dropped without storing anything, and an id already present has its contact
    // overwritten.
    this.records.put(new Long(paramLong), paramAppContact);
  }

  public final void putName(String paramString, long paramLong)
  {
    if (paramString == null) {
      return;
    }
    if (paramString.length() <= 0) {
      return;
    }
    if (paramLong < 0L) {
      return;
    }
    // A null or empty name is ignored as well as a negative id, so names only ever holds non-empty
    // strings.
    this.names.put(new Long(paramLong), paramString);
  }
}
