/*
 * Image panel that, until its image is set, draws a centered location icon followed by a status
 * text. The failed flag chooses which text is shown; once an image exists, painting defers to the
 * parent overlay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LoadingPanel extends ImagePanel {
	
	private Image icon;
	
	/**
	 * When true, the placeholder shows the failure text instead of the loading text; it only
	 * matters while image is null.
	 */
	boolean failed;
	
	public LoadingPanel()
	{
		super(null);

		icon = ImageUtil.loadImage("/small/location.png");
	}

	protected final void paintOverlay(GraphicsWrapper2 g)
	{
		if (image == null) {
			String s;
			if (failed) {
				s = "无法加载";
			} else {
				s = "正在装载...";
			}

			int iw = icon.getWidth();
			// Row width is the icon, a 4-pixel gap and the text; ox centers that row, e.g. panel
			// width 100 and row width 60 give ox 20.
			int w = 4+iw+TextRenderer.measureText(s);
			int ox = getWidth()/2-w/2;
			int oy = getHeight()/2;

			g.drawImage(icon, ox, oy, Graphics.LEFT | Graphics.VCENTER);
			// The icon is anchored at its vertical center on oy, and the text top is raised by
			// half a font height, so both share one center line.
			TextRenderer.drawString(g, s, ox+4+iw, oy-TextRenderer.getFontHeight()/2, Graphics.TOP | Graphics.LEFT);

		} else {
			super.paintOverlay(g);
		}
	}	
}
