package unnamed;

/**
 * Passes 4 to Border and draws no content of its own.
 */
public final class EmptyRenderer extends Border {
	public EmptyRenderer() {
		super(4);
	}

	public final void layoutContent(GraphicsWrapper graphics, boolean focused, int x, int y) { }
}
