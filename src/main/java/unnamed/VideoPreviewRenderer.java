package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Draws the preview of a photo item.
 */
public final class VideoPreviewRenderer extends ItemRenderer
{

	/**
	 * Draws the preview image, or a status message when there is no image.
	 */
	public final void drawItem(GraphicsWrapper2 g, TextRenderer2 font, Widget f)
	{
		
		// Items of other types are ignored.
		if(!(f instanceof PhotoPreview))
			return;
		
		PhotoPreview item = (PhotoPreview) f;
		
		g.setColor(0x000000);
		g.fillRect(0, 0, item.getWidth(), item.getHeight());
		// if there is a preview image of the media show it
		if(item.image != null){
			
			Image image = item.image;
			int startX = (item.getWidth()/2) - (image.getWidth()/2);
			int startY = (item.getHeight()/2) - (image.getHeight()/2);
			
			// The border is only drawn when there are at least 2 pixels of room around the image.
			if(startX>2 && startY>2){
			drawBorder(g, startX-2, startY-2, 
					image.getWidth()+4, image.getHeight()+4);
			}
			
			// Anchor 3 centres the image both ways.
			g.drawImage(item.image, item.getWidth()/2, item.getHeight()/2, 3);
			
			if(item.image!=null){
			String info = UiStrings.photoDetails(item.location, item.distance, item.extra);
			// The size line sits one font height above the details line, both right-aligned at the
			// bottom.
			drawOutlinedText(g, new StringBuffer().append(item.size).append(" bytes").toString(), item.getWidth()-2, 
					(item.getHeight()-2)-font.getFontHeight());
			drawOutlinedText(g, info, item.getWidth()-2, 
					(item.getHeight()-2));
			}
			
			return;
		}
		
		String message = null;
		// States without a case, and 2, 7 and 10, show no message.
		switch (item.state) {
		case 1:
			if (item.starting) {
				message = UiStrings.encodedName("cameraStarting");
			} else {
				message = UiStrings.encodedName("cameraProcessing");
			}
			break;
		case 2:
		case 7:
		case 10: // only the image is shown, no text message
			message = null;
			break;
		case 4:
			message = UiStrings.encodedName("cameraProcessing");
			break;
		case 9:
			message = UiStrings.encodedName("cameraClosing");
			break;
		case 6:
			message = UiStrings.encodedName("cameraError");
			break;
		}
		// if there is a text, then display it
		if (message != null) {
			int textWidth = font.measureText(message);
			int textHeight = font.getFontHeight();
			
			g.setColor(0x00ffff);
			int startX = item.getWidth()/2;
			int startY = item.getHeight()/2;
			
			// The message box is 4 pixels larger than the text on every side, centred on the item.
			drawBorder(g, startX-(textWidth/2)-4, 
					startY-(textHeight/2)-4, 
					textWidth+8, 
					textHeight+8);
			
			g.setColor(0xffffff);
			font.drawString(g, message, startX,
					startY+(textHeight/2), 33);
		}
	}
	
	private static void drawBorder(GraphicsWrapper2 g,int startX, int startY, int width, int height )
	{
		g.setColor(0xffffff);
		g.fillRect(startX, startY, width, height);
	
		g.setColor(0x000000);
		// The three black fills leave a white frame with cut corners.
		g.fillRect(startX+2, startY+2, width-4, height-4);
		g.fillRect(startX, startY+4, width, height-8);
		g.fillRect(startX+4, startY, width-8, height);
	
		g.setColor(0xffffff);
	}
	
	/**
	 * Draws white text with a black outline to make it more readable.
	 * 
	 * @param g the graphics2 object to use
	 * @param text the text to display
	 * @param x the x corrdinate of the bottom right
	 * @param y the y coordinate of the bottom right */
	private static void drawOutlinedText(GraphicsWrapper2 g, String text, int x,int y){
		g.setColor(0x000000);
		// Four offset black copies form the outline under the white text; anchor 40 is
		// bottom-right.
		g.drawString(text, x-1, y-1, 40);
		g.drawString(text, x+1, y+1, 40);
		g.drawString(text, x-1, y+1, 40);
		g.drawString(text, x+1, y-1, 40);
		g.setColor(0xffffff);
		g.drawString(text, x, y, 40);
	}
	
}
