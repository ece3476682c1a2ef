package unnamed;

/**
 * Visitor filter: it calls refresh on each PaintTarget and always returns true.
 */
public final class RefreshAction implements Filter {

	public final boolean matches(Object value) {
		final PaintTarget listener = (PaintTarget) value;
		listener.refresh();
		return true;
	}
}
