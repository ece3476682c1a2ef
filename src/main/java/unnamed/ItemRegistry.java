package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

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

	public final Vector listRecipients() {
		Vector all = new Vector();
		synchronized (items) {
			for (Enumeration e = items.elements(); e.hasMoreElements();) {
				all.addElement(e.nextElement());
			}
		}
		return all;
	}
}
