package unnamed;

import java.util.Vector;

/**
 * Hands each visited listener a bridge service and the ids of its contacts; it filters none out.
 */
final class BridgeContactsEvent implements Filter {
	private final ServiceEntry entry;
	private final Vector ids;

	BridgeContactsEvent(ServiceEntry entry, Vector ids) {
		this.entry = entry;
		this.ids = ids;
	}

	public final boolean matches(Object o) {
		((ResultListener2) o).handleList(entry, ids);
		return true;
	}
}
