/*
 * Holds one Image in a final field; TrieNode keeps one as its glyph.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageHolder {

	public final Image image;

	ImageHolder(Image image) {
		this.image = image;
	}
}
