/*
 * Image box that, until it has an image, paints a location icon with a loading or failed message
 * centred in its area.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

final class LocationIndicator extends ImageBox {
  private Image locationIcon = GraphicsUtil.loadImage("/small/location.png");
  boolean loadFailed;
  
  public LocationIndicator() {
    super(null);
  }
  
  /**
   * Once an image is set, painting falls back to the normal image box.
   */
  protected final void paintBackground(GraphicsWrapper g) {
    if ( image == null ) {
      String message = loadFailed ? UiStrings.encodedName("locationFailedToLoadImage")
                                  : UiStrings.encodedName("locationLoadingImage");
      int iconWidth = locationIcon.getWidth();
      // Icon and text are spaced 4 pixels apart and centred as one block.
      int totalWidth = iconWidth + layout.stringWidth(message) + 4;
      int x = getWidth()/2 - (totalWidth/2);
      int y = getHeight()/2;
      // The text is drawn from its top, shifted up half a line so that it centres on y.
      g.drawImage(locationIcon, x, y, Graphics.LEFT | Graphics.VCENTER);
      layout.drawString(g, message, x + iconWidth + 4, y - layout.getFontHeight()/2, Graphics.TOP | Graphics.LEFT);
    } else {
      super.paintBackground(g);
    }
  }  
}
