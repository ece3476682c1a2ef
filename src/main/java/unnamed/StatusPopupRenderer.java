/*
 * Paints the camera screen and nothing else: a black background, then the snapshot centred when
 * there is one, or else a state message in a small framed box at the centre.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StatusPopupRenderer extends ItemRenderer {
	public final void paintItem(final GraphicsWrapper graphicsWrapper, final TextRenderer textRenderer, final Component component) {
		if (!(component instanceof VideoCaptureScreen)) {
			return;
		}
		final VideoCaptureScreen videoCaptureScreen = (VideoCaptureScreen) component;
		graphicsWrapper.setColor(0);
		graphicsWrapper.fillRect(0, 0, videoCaptureScreen.getWidth(), videoCaptureScreen.getHeight());
		String s = null;
		// The picture shown is drawn centred, as the other build's copy of this painter
		// (ImageMessageRenderer) draws it for the location-API viewer, which adds no image child.
		if (videoCaptureScreen.snapshot != null) {
			graphicsWrapper.drawImage(videoCaptureScreen.snapshot, videoCaptureScreen.getWidth() / 2, videoCaptureScreen.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (videoCaptureScreen.snapshot == null) {
			// States 11, 9, 6, 4 and 1 map to messages, with state 1 depending on the static
			// recording flag; any other state draws no box.
			switch (videoCaptureScreen.state) {
				case 11: {
					s = Translations.translate("msgTooLarge");
					break;
				}
				case 9: {
					s = Translations.translate("cameraClosing");
					break;
				}
				case 6: {
					s = Translations.translate("cameraError");
					break;
				}
				case 4: {
					s = Translations.translate("cameraProcessing");
					break;
				}
				case 1: {
					if (VideoCaptureScreen.recording) {
						s = Translations.translate("cameraStarting");
						break;
					}
					s = Translations.translate("cameraProcessing");
					break;
				}
			}
			if (s != null) {
				final int stringWidth = textRenderer.stringWidth(s);
				final int fontHeight = textRenderer.getFontHeight();
				graphicsWrapper.setColor(65535);
				final int centerX = component.getWidth() / 2;
				final int centerY = component.getHeight() / 2;
				// The box pads the text by 4 pixels on each side: text 40 wide with a font 12 high
				// gives a 48 by 20 box starting at centerX - 24, centerY - 10.
				final int boxX = centerX - stringWidth / 2 - 4;
				final int boxY = centerY - fontHeight / 2 - 4;
				final int boxWidth = stringWidth + 8;
				final int boxHeight = fontHeight + 8;
				graphicsWrapper.setColor(16777215);
				// White fill, then black fills inset by 2 all round, by 4 vertically and by 4
				// horizontally, leave only 2-pixel-thick white L-shaped marks, 4 pixels long, at
				// the four corners.
				graphicsWrapper.fillRect(boxX, boxY, boxWidth, boxHeight);
				graphicsWrapper.setColor(0);
				graphicsWrapper.fillRect(boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4);
				graphicsWrapper.fillRect(boxX, boxY + 4, boxWidth, boxHeight - 8);
				graphicsWrapper.fillRect(boxX + 4, boxY, boxWidth - 8, boxHeight);
				graphicsWrapper.setColor(16777215);
				graphicsWrapper.setColor(16777215);
				// Anchoring the text's bottom at centerY plus half the font height centres it
				// vertically in the box.
				textRenderer.drawString(graphicsWrapper, s, centerX, centerY + fontHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
			}
		} else {
			// A picture shown (not the camera's live view), centred.
			graphicsWrapper.drawImage(videoCaptureScreen.snapshot, component.getWidth() / 2, component.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
