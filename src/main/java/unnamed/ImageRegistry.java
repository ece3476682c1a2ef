/*
 * Static lookup that delegates image indices to the shared ImageSet instance.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageRegistry {
	private static ImageSet images = ImageSet.instance;

	public static Image getImage(int index) {
		return images.getImage(index);
	}
}
