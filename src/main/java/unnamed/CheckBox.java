/*
 * Draws a checkbox square on the right of an image list item's background, plus an optional check
 * image pinned to the top-right corner.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

public class CheckBox extends ImageListItem {
	protected int fillColour = 0xa80c22;
	protected int borderColour = 0xd68b95;
	protected Image checkImage = null;

	protected final void paintBackground(final GraphicsWrapper graphicsWrapper) {
		super.paintBackground(graphicsWrapper);
		// The box is a third of the item height, centred vertically and set in from the right edge
		// by half its size plus one pixel; for height 30 the box is 10 pixels, left is width - 16
		// and top is 10.
		final int size = this.height / 3;
		final int left = this.width - size - size / 2 - 1;
		final int top = this.height / 2 - size / 2;
		GraphicsUtil.fillGradient(graphicsWrapper, left + 1, left + 1 + size - 2, top + 1, top + 1 + size - 2, this.borderColour, this.fillColour);
		// The border is four separate lines that stop one pixel short of every corner, so the
		// corners stay unpainted and the box looks rounded.
		graphicsWrapper.setColor(0);
		graphicsWrapper.drawLine(left + 1, top, left + size - 2, top);
		graphicsWrapper.drawLine(left + 1, top + size - 1, left + size - 2, top + size - 1);
		graphicsWrapper.drawLine(left, top + 1, left, top + size - 2);
		graphicsWrapper.drawLine(left + size - 1, top + 1, left + size - 1, top + size - 2);
		if (this.checkImage != null) {
			graphicsWrapper.drawImage(this.checkImage, this.getWidth() - 2, 2, Graphics.TOP | Graphics.RIGHT);
		}
	}
}
