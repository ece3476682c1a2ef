package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The user's bridge accounts by bridge id.
 */
public final class ItemRegistry {
	public final Hashtable items = new Hashtable();

	public final Bridge lookup(long bridgeId) {
		return (Bridge) items.get(new Long(bridgeId));
	}

	public final void add(Bridge bridge) {
		items.put(new Long(bridge.bridgeId), bridge);
	}

	public final void remove(long bridgeId) {
		items.remove(new Long(bridgeId));
	}

	public final Bridge[] listRecipients() {
		synchronized (items) {
			Bridge[] all = new Bridge[items.size()];
			int i = 0;
			for (Enumeration e = items.elements(); e.hasMoreElements();) {
				all[i++] = (Bridge) e.nextElement();
			}
			return all;
		}
	}
}
