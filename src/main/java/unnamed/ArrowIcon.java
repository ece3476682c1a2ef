/*
 * Paints a box with a one-pixel black border, filled with a fixed colour while it is the focused
 * leaf, and a black downward chevron at its centre.
 */
package unnamed;

public final class ArrowIcon extends Component {

	protected final void paintBackground(GraphicsWrapper g) {
		int focused;
		int w = this.width;
		int h = this.height;

		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;

		if (isFocusedLeaf()) {
			focused = 1;
		} else
			focused = 0;

		if (focused != 0) {
			g.setColor(14016492);
			g.fillRect(0, 0, w, h);
		}
		g.setColor(0);
		g.drawRect(0, 0, w - 1, h - 1);

		g.setColor(0);
		// Three V shapes with apexes at centerY+3, +2 and +1 stack into a chevron about three
		// pixels thick.
		g.drawLine(centerX, centerY + 3, centerX + 4, centerY - 1);
		g.drawLine(centerX, centerY + 3, centerX - 4, centerY - 1);

		g.drawLine(centerX, centerY + 2, centerX + 3, centerY - 1);
		g.drawLine(centerX, centerY + 2, centerX - 3, centerY - 1);

		g.drawLine(centerX, centerY + 1, centerX + 3, centerY - 2);
		g.drawLine(centerX, centerY + 1, centerX - 3, centerY - 2);
	}
}
