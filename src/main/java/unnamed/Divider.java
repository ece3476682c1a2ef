/*
 * Non-focusable separator that draws one horizontal line across its middle, inset 4 pixels on each
 * side.
 */
package unnamed;

public final class Divider extends Component {

	public Divider() {
		setFocusable(false);
	}

	protected final void paintBackground(GraphicsWrapper g) {
		g.drawLine(4, height / 2, width - 1 - 4, height / 2);
	}
}
