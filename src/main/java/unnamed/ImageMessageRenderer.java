/*
 * Paints an ImageMessage: a black background, then either its image centred with a white corner
 * frame and two outlined labels at the bottom-right, or, with no image, a framed status text
 * chosen from the message state. Widgets that are not an ImageMessage are left unpainted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Updater that draws an ImageMessage.
 */
public final class ImageMessageRenderer extends Updater {

    /**
     * Constructs an ImageMessageRenderer.
     */
    public ImageMessageRenderer() {
    }

    public final void update(GraphicsContext g, TextRenderer font, Widget item) {
        if(!(item instanceof ImageMessage)) return;

        ImageMessage imv = (ImageMessage)item;

        g.setColor(0x000000);
        g.fillRect(0, 0, imv.getWidth(), imv.getHeight());

		if (imv.image != null) {
			Image i = imv.image;
			int cx = imv.getWidth()/2 - i.getWidth()/2;
			int cy = imv.getHeight()/2 - i.getHeight()/2;
			// The frame starts 2px left of and above the image, so it is drawn only when that
			// margin fits; e.g. a 100px-wide widget and a 90px image give cx = 5 and a frame from
			// x = 3, 94px wide.
			if (cx > 2 && cy > 2) {
				drawFrame(g, cx - 2, cy - 2, i.getWidth()+4, i.getHeight()+4);
			}
			g.drawImage(imv.image, imv.getWidth()/2, imv.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);


			if (imv.image != null) {
				String filename = imv.fileName;
				if (filename == null) {
					filename = "image";
				}
				String imageSize = filename + " - " + imv.imageWidth + "x" + imv.imageHeight;
				// Both labels are anchored bottom-right 2px inside the widget, with the data size
				// one font height above the name and dimensions line.
				drawLabel(g, Localization.get("imageSizeDisplay",imv.dataSize), imv.getWidth()-2, imv.getHeight()-2 - font.getHeight());
				drawLabel(g, imageSize, imv.getWidth()-2, imv.getHeight()-2);
			}
		} else {
			String status = null;
			// States with no case here, like 2, 7 and 10, leave status null, so only the black
			// background is drawn.
			switch(imv.state) {
                case 1:
                    if (ImageMessage.cameraStarting) {
                        status = Localization.get("cameraStarting");
                    } else {
                        status = Localization.get("cameraProcessing");
                    }
                    break;
                case 2:
                case 7:
                case 10:
                    status = null;
                    break;
                case 4:
                    status = Localization.get("cameraProcessing");
                break;
                case 6:
                    status = Localization.get("cameraError");
                break;
                case 9:
                    status = Localization.get("cameraClosing");
                break;
                case 11:
                    status = Localization.get("msgTooLarge");
                break;
			}
			if (status != null) {
				int sw = font.stringWidth(status);
				int sh = font.getHeight();
				g.setColor(0x00ffff);
				int cx = item.getWidth()/2;
				int cy = item.getHeight()/2;
				// The frame reaches 4px beyond the text on each side; e.g. text 40px wide centred
				// at 60 gives x = 36 and a frame 48px wide.
				int x = cx - sw/2 - 4;
				int y = cy - sh/2 - 4;
				sw += 8;
				drawFrame(g, x, y, sw, sh + 8);
				g.setColor(0xffffff);
				font.drawString(g, status, cx, cy + sh/2, Graphics.HCENTER | Graphics.BOTTOM);

			}
		}
    }

	/**
	 * White fill, then black fills inset by 2px and across the middle strips, leave only four
	 * white L-shaped corner marks, 4px long and 2px thick; the colour is left white.
	 */
	private static void drawFrame(GraphicsContext g, int x, int y, int width, int height) {
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
		g.setColor(0);
		g.fillRect(x + 2, y + 2, width - 2 - 2, height - 2 - 2);
		g.fillRect(x, y + 0 + 4, width - 0, height - 0 - 4 - 4);
		g.fillRect(x + 0 + 4, y, width - 0 - 4 - 4, height - 0);
		g.setColor(0xffffff);
	}

	/**
	 * Anchor 8 | 32 is RIGHT | BOTTOM, so (x, y) is the text's bottom-right corner; the four black
	 * copies offset diagonally by 1px outline the white text on top.
	 */
	private static void drawLabel(GraphicsContext g, String text, int x, int y) {
		g.setColor(0x000000);
		g.drawText(text, x - 1, y - 1, 8 | 32);
		g.drawText(text, x + 1, y + 1, 8 | 32);
		g.drawText(text, x - 1, y + 1, 8 | 32);
		g.drawText(text, x + 1, y - 1, 8 | 32);
		g.setColor(0xffffff);
		g.drawText(text, x, y, 8 | 32);
	}

}
