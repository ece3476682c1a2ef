/*
 * Cuts 16-by-16 tiles from a sheet image held only weakly, reloading the sheet by name when it has
 * been collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

import javax.microedition.lcdui.Image;

final class TileSheet {
	private final int tileWidth;
	private final String imageName;
	private WeakReference imageRef;
	
	public TileSheet(final String imageName) {
		this.imageName = imageName;
		final Image image;
		this.imageRef = new WeakReference(image = GraphicsUtil.loadImage(imageName));
		// Despite its name, this is the number of tiles per row: the sheet width divided by 16.
		this.tileWidth = image.getWidth() / 16;
	}
	
	public final Image getTile(final int index) {
		Image loadImage = null;
		if (this.imageRef != null) {
			loadImage = (Image)this.imageRef.get();
		}
		if (loadImage == null) {
			this.imageRef = new WeakReference(loadImage = GraphicsUtil.loadImage(this.imageName));
		}
		// Tiles are numbered row by row: with 10 tiles per row, index 37 gives x = 7 × 16 = 112
		// and y = 3 × 16 = 48.
		return Image.createImage(loadImage, index % this.tileWidth << 4, index / this.tileWidth << 4, 16, 16, 0);
	}
}
