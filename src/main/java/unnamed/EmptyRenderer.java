package unnamed;

/**
 * Passes 4 to InsetWidget and draws no content of its own.
 */
public final class EmptyRenderer extends InsetWidget {
	public EmptyRenderer() {
		super(4);
	}

	public final void drawContent(GraphicsWrapper graphics, int x, int y) { }
}
