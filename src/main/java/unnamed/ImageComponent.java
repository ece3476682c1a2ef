/*
 * Wraps an Image in an ImageItem inside a ScrollBar, paints a black backdrop under it, and after
 * each layout moves the image so it sits in the centre of the display rather than of this
 * component.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class ImageComponent extends ScrollBar
{
	public ImageComponent(final Image image) {
		super(new ImageItem(image), (byte)0);
	}
	
	protected final void paintBackground(final GraphicsWrapper graphicsWrapper) {
		graphicsWrapper.setColor(0);
		graphicsWrapper.fillRect(0, 0, this.width, this.height);
		super.paintBackground(graphicsWrapper);
	}
	
	// Centres the view on the screen, in coordinates relative to this component
	protected final void layoutChildren(final int availableWidth, final int availableHeight) {
		// Holds the shared Component.lock while parent positions are read and the target's bounds
		// are set.
		synchronized (Component.lock) {
			super.layoutChildren(availableWidth, availableHeight);
			final Canvas canvas = (this.getDisplay() != null) ? this.getDisplay().listener : null;
			int offsetX = 0;
			int offsetY = 0;
			// When no display canvas is attached, falls back to the available area as the screen
			// size.
			final int screenHeight = (canvas != null) ? canvas.getHeight() : availableHeight;
			final int screenWidth = (canvas != null) ? canvas.getWidth() : availableWidth;
			// Sums posX and posY up the parent chain to get this component's absolute offset, so
			// subtracting it turns screen-centre coordinates into local ones. Example: screen 240
			// wide, image 100 wide, offset 20 gives x = (240 - 100) / 2 - 20 = 50.
			for (Component component = this; component != null; component = component.parent) {
				offsetX += component.posX;
				offsetY += component.posY;
			}
			final int x = (screenWidth - this.target.width) / 2 - offsetX;
			final int y = (screenHeight - this.target.height) / 2 - offsetY;
			this.target.setBounds(x, y, this.target.width, this.target.height);
		}
	}
}
