/*
 * Shows a placeholder for an image that has not been set yet: a centred location icon beside a
 * loading text, or a failure text once loadFailed is true. After an image is set, it paints as a
 * normal ImageItem.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

final class LocationLoadingItem extends ImageItem {

	boolean loadFailed;

	private Image locationIcon;

	public LocationLoadingItem() {
		super((Image) null);
		locationIcon = GraphicsUtil.loadImage("/images/location_icon.png");
	}

	public final void paintBackground(GraphicsWrapper g) {
		if (super.image == null) {
			String displayText = loadFailed ? Translations.translate("locationFailedToLoadImage") : Translations.translate("loading");
			int iconW = locationIcon.getWidth();
			int totalWidth = iconW + layout.stringWidth(displayText) + 4;
			// An icon 16 wide and a text 60 wide give a total of 80 including the 4-pixel gap, so
			// in a 200-wide item drawing starts at x 60.
			int startX = getWidth() / 2 - totalWidth / 2;
			int startY = getHeight() / 2;
			g.drawImage(locationIcon, startX, startY, Graphics.LEFT | Graphics.VCENTER);
			layout.drawString(g, displayText, startX + iconW + 4, startY - layout.getFontHeight() / 2, Graphics.TOP | Graphics.LEFT);
			return;
		} else {
			super.paintBackground(g);
			return;
		}
	}
}
