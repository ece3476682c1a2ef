package unnamed;

/**
 * Visitor filter: it paints at x, y with brush and always returns true. A value must be a
 * message handler.
 */
final class PaintAction implements Filter {

	private final int x;

	private final int y;

	private final Member brush;

	PaintAction(int x, int y, Member brush) {
		this.x = x;
		this.y = y;
		this.brush = brush;
	}

	public final boolean matches(Object value) {
		final MessageHandler listener = (MessageHandler) value;
		listener.onMessageChanged(x, y, brush);
		return true;
	}
}
