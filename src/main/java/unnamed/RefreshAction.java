package unnamed;

/**
 * Visitor filter: it calls refresh on each Refreshable2 and always returns true.
 */
public final class RefreshAction implements Filter {

	public final boolean matches(Object value) {
		final Refreshable2 listener = (Refreshable2) value;
		listener.refresh();
		return true;
	}
}
