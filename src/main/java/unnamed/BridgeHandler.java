/*
 * Merges a received bridge array into the owner's roster, holding the array in pendingBridges
 * until ready is set. Bridges of supported types update the roster entry with the same id or are
 * added as new entries, and online non-private ones are activated. Bridges of unsupported types
 * are collected and added together at the end.
 */
package unnamed;

import java.util.Vector;

public final class BridgeHandler {
	public BridgeManager owner;

	/**
	 * Signals to this manager that it should process the specified bridges.
	 * 
	 * @param bridges
	 *            an array of bridges to use for the contact roster
	 */
	public final void onBridgesReceived(Bridge[] bridges) {
		// Before ready is true, each call replaces any earlier pending array.
		if (!ready) {
			pendingBridges = bridges;
			return;
		}
		int counter = 0;
		boolean existing = false;
		Bridge current = null;
		Vector unassigned = new Vector();
		for (counter = 0; counter < bridges.length; counter++) {
			existing = false;
			current = bridges[counter];
			// With no supported-type list, every bridge is treated as supported.
			if (BridgeManager.getSupportedTypes(owner) != null) {
				boolean unsupported = true;
				for (int i = 0; i < BridgeManager.getSupportedTypes(owner).length; i++) {
					if (BridgeManager.getSupportedTypes(owner)[i].type == current.type) {
						unsupported = false;
						break;
					}
				}
				if (unsupported) {
					unassigned.addElement(current);
					continue;
				}
			}

			// A known id updates the roster's own object in place, so later steps act on that
			// object.
			Bridge test = BridgeManager.getRoster(owner).findById(current.id);
			if (test != null) {
				existing = true;
				test.update(current);
				current = test;
				test.refresh();
			} else {
				BridgeManager.getRoster(owner).addItem(current);
			}
			if (existing) {
				current.refresh();
			}
			if (current.isOnline() && !current.isPrivate())
				BridgeManager.activate(owner, current.id);
		}
		// Unsupported bridges go to the roster in received order and are never activated.
		if (unassigned.size() > 0) {
			Service[] newbridges = new Service[unassigned.size()];
			for (int i = 0; i < newbridges.length; i++) {
				newbridges[i] = (Bridge) unassigned.elementAt(i);
			}
			BridgeManager.getRoster(owner).addItems(newbridges);
		}
	}

	public boolean ready;
	public Bridge[] pendingBridges;

	public BridgeHandler(BridgeManager bridgeManager) {
		this.owner = bridgeManager;
		ready = false;
	}

	public BridgeHandler() {
	}
}
