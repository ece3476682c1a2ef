/*
 * Session-level coordinator. It keeps contact and group tables, a weak list of result listeners
 * and a weak map of record actions keyed by id, and drives bridges through the inherited listener.
 * Bridges are found by id in contactCache. setRecordActive connects or disconnects one, using the
 * group's source id from groups, and each change queues a ShutdownDispatcher under the bridge id.
 * clearCaches empties the bridge registry and visits every queued listener with a
 * StopListenerDispatcher; initialize visits them with an AcceptAllFilter.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class SessionController extends TrackerBase implements RoomLookup
{
	public Hashtable contacts;
	public Hashtable groups;
	public WeakListenerList eventDispatcher;
	
	public ItemRegistry contactCache;
	public ObjectTable streamSource;
	public boolean dirty;
	
	private WeakListenerMap recordStore;
	public String currentName;
	
	public ContactManager sessionState;
	
	public ItemStore presenceHandler;
	public ConnectionListener messageHandler;
	
	
	public SessionController() {
		this.contacts = new Hashtable();
		this.groups = new Hashtable();
		this.eventDispatcher = new WeakListenerList();
		this.contactCache = null;
		this.streamSource = null;
		this.recordStore = new WeakListenerMap();
		this.currentName = null;
		this.presenceHandler = new ItemStore(this);
		this.messageHandler = new ConnectionListener(this);
	}
	
	public final void enqueue(final ResultListener2 resultListener) {
		this.eventDispatcher.addListener(resultListener);
	}
	
	public final void putRecord(final long id, final Action action) {
		if (action == null || id < 0L) {
			return;
		}
		// The id is boxed as a Long so map keys compare by value.
		this.recordStore.addListener(new Long(id), action);
	}
	
	public final void storeRecord(final Bridge bridge) {
		if (bridge == null || bridge.bridgeId < 0L) {
			return;
		}
		this.recordStore.addListener(new Long(bridge.bridgeId), new ShutdownDispatcher());
	}
	
	public final Bridge lookup(final long id) {
		if (this.contactCache != null) {
			return this.contactCache.lookup(id);
		}
		return null;
	}
	
	/**
	 * Does nothing when the bridge is unknown or already in the requested state. Activating marks
	 * it CONNECTING and starts it; deactivating clears connected and locks its id unless the
	 * bridge is detached. Every path that passes the early returns reaches storeRecord, including
	 * a detached bridge that was left unchanged.
	 */
	public final void setRecordActive(final long id, final boolean active) {
		final Bridge bridge = this.lookup(id);
		if (bridge == null) {
			return;
		}
		if (active) {
			if (bridge.isConnected()) {
				return;
			}
			bridge.details = Presence.CONNECTING;
			this.startRecord(bridge);
		}
		else {
			if (!bridge.isConnected()) {
				return;
			}
			if (bridge != null && !bridge.isDetached()) {
				bridge.setConnected(false);
				this.listener.lock(bridge.bridgeId);
			}
		}
		this.storeRecord(bridge);
	}
	
	public final boolean startRecord(final Bridge bridge) {
		if (bridge == null) {
			return false;
		}
		final long bridgeId = bridge.bridgeId;
		// groups maps a bridge id to a CacheEntry; its source id goes to setFlags, or 0 when there
		// is no entry or no source.
		final CacheEntry cacheEntry = (CacheEntry)this.groups.get(new Long(bridgeId));
		int id = 0;
		if (cacheEntry != null) {
			final NamedIdentifier source = cacheEntry.source;
			if (source != null) {
				id = source.id;
			}
		}
		bridge.setConnected(true);
		this.listener.setFlags(bridgeId, id);
		return true;
	}
	
	public final void updateRecordSource(final long id, final NamedIdentifier namedIdentifier) {
		if (namedIdentifier == null) {
			return;
		}
		final Bridge lookup;
		// Only a connected bridge whose details differ from the new identifier is updated. The
		// listener receives the bridge's nickname and status message with it, then the new details
		// are stored and recorded.
		if ((lookup = this.lookup(id)) != null && lookup.isConnected() && !namedIdentifier.equals(lookup.getDetails())) {
			this.listener.insertRecord(id, lookup.nickname, lookup.statusMessage, namedIdentifier);
			lookup.details = namedIdentifier;
			this.storeRecord(lookup);
		}
	}
	
	public final void resetState() {
		this.listener.clearAll();
		this.dirty = false;
	}
	
	public final void loadSettings(final Vector entries) {
		// Maps each entry's avatarUrl to its author, with an empty string for a missing author
		// because Hashtable rejects null values. A later entry with the same avatarUrl replaces an
		// earlier one, and a null avatarUrl throws.
		final Hashtable hashtable = new Hashtable<String, String>();
		for (int i = 0; i < entries.size(); ++i) {
			final RecordEntry recordEntry = (RecordEntry)entries.elementAt(i);
			final String author = recordEntry.author;
			hashtable.put(recordEntry.avatarUrl, (author == null) ? "" : author);
		}
		this.listener.loadAll(hashtable);
		this.dirty = false;
	}
	
	@Override
	final void dispatch() {
		this.clearCaches();
	}
	
	final void clearCaches() {
		if (this.contactCache != null) {
			final ItemRegistry registry = this.contactCache;
			// Clears the registry while holding the same monitor that guards its items table.
			synchronized (registry.items) {
				registry.items.clear();
			}
		}
		this.eventDispatcher.forEachListener(new StopListenerDispatcher());
	}
	
	public final ServiceEntry getItem(final int index) {
		if (this.streamSource != null) {
			return this.streamSource.get(index);
		}
		return null;
	}
	
	public final boolean isAllowed(final String s) {
		// Both checks pass currentName, which stays null until something assigns it.
		return this.listener.matches(s, this.currentName);
	}
	
	public final boolean isEnabled() {
		return this.listener.exists(this.currentName);
	}
	
	public static void initialize(final SessionController sessionController) {
		sessionController.eventDispatcher.forEachListener(new AcceptAllFilter());
	}
}
