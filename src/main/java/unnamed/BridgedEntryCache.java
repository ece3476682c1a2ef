package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The users the client knows, by id and bridge; bridged users are also indexed apart. A user
 * stored again is merged into the one already held, so each user is one object.
 */
public final class BridgedEntryCache {
	public final Hashtable entries = new Hashtable();
	public final Hashtable entriesByBridge = new Hashtable();
	/** The bridges are looked up where the users' bridge ids are resolved, in the registry. */
	public BridgedEntryCache(ItemRegistry bridges) {
	}

	public final User get(long contactId, long bridgeId) {
		return (User) entries.get(new RecordKey(contactId, bridgeId));
	}

	/** Stores the user, or merges it into the stored one, and returns the stored user. */
	public final User addContact(User user) {
		RecordKey key = new RecordKey(user.id, user.bridgeId);
		synchronized (entries) {
			User stored = (User) entries.get(key);
			if (stored == null || stored == user) {
				entries.put(key, user);
				if (user.hasBridge()) {
					entriesByBridge.put(key, user);
				}
				return user;
			}
			stored.mergeFrom(user);
			return stored;
		}
	}

	/** Stores each user of the list, replacing each by the stored one. */
	public final void resolveEntries(Vector users) {
		for (int i = 0; i < users.size(); i++) {
			users.setElementAt(addContact((User) users.elementAt(i)), i);
		}
	}

	/** The stored users the filter accepts. */
	public final Vector filter(UserFilter filter) {
		Vector found = new Vector();
		synchronized (entries) {
			for (Enumeration e = entries.elements(); e.hasMoreElements();) {
				User user = (User) e.nextElement();
				if (filter.accepts(user)) {
					found.addElement(user);
				}
			}
		}
		return found;
	}

}
