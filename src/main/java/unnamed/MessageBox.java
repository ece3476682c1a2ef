/*
 * Panel that shows a styled text message in a single content child, repainting it whenever
 * onMessage supplies new text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class MessageBox extends ViewPanel implements MessageListener2 {

	public MessageBox(boolean motd)
	{
		// Face 0 is the system face and size 16 is Font.SIZE_LARGE.
		font = Font.getFont(0, Font.STYLE_BOLD, 16);
		content = new MessageContent(this);
		getChild(0, false).setGap(0, 0);
		getChild(0, false).addChild(content, 100);
		centered = motd;
	}

	public final void onMessage(int style, String text)
	{
		this.style = style;
		this.text = text;
		content.repaint2();
	}

	Image icon;
	Font font;
	String text;
	int style;
	boolean centered;
	private Component content;
}
