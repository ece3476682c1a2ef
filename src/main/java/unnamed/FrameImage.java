/*
 * Bundles an image with a width and height supplied by the caller in public, mutable fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FrameImage {

	public FrameImage(Image image, int width, int height) {
		this.image = image;
		this.frameWidth = width;
		this.frameHeight = height;
	}

	public Image image;
	public int frameWidth, frameHeight;
}
