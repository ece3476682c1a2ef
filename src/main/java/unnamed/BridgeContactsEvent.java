package unnamed;

import java.util.Vector;

public final class BridgeContactsEvent implements Filter {
	private final ServiceEntry session;
	private final Vector items;

	public BridgeContactsEvent(ServiceEntry session, Vector items) {
		this.session = session;
		this.items = items;
	}

	/**
	 * Hands the same session and items to each listener and always reports a match.
	 */
	public final boolean matches(Object o) {
		((ResultListener2)o).handleList(session, items);
		return true;
	}
}
