/*
 * A list row showing an optional framed icon, a title line and a subtitle line, which scroll
 * sideways when too wide. The text setters store the values, remeasure the widths once the row has
 * a width, and repaint. While shown, the row is registered with the shared scroller; each hide
 * call steps the text 5 pixels left, and show resets it. Rows are ordered by title through rank.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageListItem extends Component implements Rankable, Lifecycle{
	/**
	 * Both lines use the same first renderer from the global reference, and the widths measured
	 * with it decide whether a line scrolls.
	 */
	private static TextRenderer titleFont = GlobalRef.instance.getOutputAt(0);
	private static TextRenderer subtitleFont  =GlobalRef.instance.getOutputAt(0);
	
	protected String title;
	protected String subtitle;
	protected int titleColor = 0x000000;
	protected int subtitleColor = 0x7c7d7f;
	protected int disabledSubtitleColor =  0x7c7d7f;
	
	private int titleWidth;
	private int subtitleWidth;
	
	protected Image icon;
	protected int iconSize;
	private Object data;
	private final ScrollingTextThread scroller = ScrollingTextThread.getInstance();
	
	private int scrollOffset;
	private boolean scrolling;
	
	public static final ImageListItem createWithAction(Image image, String title, String subtitle, MainController session, String action) {
		ImageListItem item = new ImageListItem(image, title, subtitle);
		item.setColor(0, -1);
		item.setColor(4, -1);
		item.setColor(5, -1);
		item.setColor(2, -1);
		item.addActionListener(new OpenUrlAction(session, action));
		return item;	
	}
	
	public static final ImageListItem create(Image image, String title, String subtitle) {
		ImageListItem item = new ImageListItem(image, title, subtitle);
		item.setColor(0, -1);
		item.setColor(4, -1);
		item.setColor(5, -1);
		item.setColor(2, -1);
		return item;	
	}
	
	public ImageListItem(Image image, String title, String subtitle) {
		init(image, title, subtitle);
		setColor(0, -1);
		setColor(4, -1);
	}
	
	protected ImageListItem(){
		
	}
	
	protected final void init(Image image, String title, String subtitle) {
		setItem(image, title, 0, subtitle);
		
		// The default service image is loaded only for its height, which fixes iconSize for every
		// row whatever icon is passed.
		Image image2 = GraphicsUtil.loadImage("/images/service_default.png");
		iconSize = image2.getHeight();
		
		int lineHeight = getLayout().getFontHeight();
		int height = lineHeight<<1;
		height+=3;
		// Row height fits two text lines plus 3, or the icon plus 4, whichever is larger: a font
		// height of 12 gives 27 and a 32-pixel icon gives 36, so 36 is used.
		height = Math.max(iconSize+4, height);
		
		setPreferredSize(100, height);
	}
	
	@Override
	public final void onContentChanged() {
		// Until the row has a positive width, the widths are not measured and keep their previous
		// values.
		if(width<=0) {
			return;
		}
		
		if(title!=null) {
			titleWidth = titleFont.stringWidth(title);
		}
		
		if(subtitle!=null) {
			subtitleWidth = subtitleFont.stringWidth(subtitle);
		}
	}

	public final Object getData() {
		return data;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final void setTitle(String title) {
		updateTexts(title, subtitle);
	}

	public final void setSubtitle(String subtitle) {
		updateTexts(title, subtitle);
	}

	private void updateTexts(String title, String subtitle) {
		setItem(icon, title, titleColor, subtitle);
	}

	public final void setItem(Image image, String title, int titleColor,
			String subtitle) {
		this.icon = image;
		this.title = title;
		this.titleColor = titleColor;
		this.subtitle = subtitle;
		onContentChanged();
		invalidate();
	}

	protected int getTextWidthLimit() {
		// The text area starts after the icon plus a 3-pixel margin, or after 3 pixels when there
		// is no icon.
		return icon != null ? width-(iconSize + 3) : width-3;
	}

	public final void hide() {
		scrolling = true;
		// The offset only decreases here, so the modulo in drawScrollingText yields zero or
		// negative starts that move the text left.
		scrollOffset -= (5);
		invalidate();
	}

	public final void show() {
		scrolling = false;
		scrollOffset =0;
		invalidate();
	}

	
	public final boolean isActive() {
		return subtitleWidth>getTextWidthLimit()||titleWidth>getTextWidthLimit();
	}

	protected void paintBackground(GraphicsWrapper g) {
		if (icon != null) {
			int iconHalf = iconSize / 2;
			
			g.setColor(0xd5dfec);
			g.fillRect(0, 0, iconSize + 2, iconSize+2);
			g.setColor(0xffffff);
			g.fillRect(1, 1, iconSize, iconSize);
			
			g.drawImage(icon, 1 + iconHalf, 1 + iconHalf,
					Graphics.HCENTER|Graphics.VCENTER);
		}

		if (title != null) {
			// A row that is neither focused nor pressed draws the title black and the subtitle in
			// the disabled color.
			g.setColor( !isFocusedLeaf() && !isPressed() ?  0 : titleColor);
			drawScrollingText(g, titleFont, title, titleWidth, 5);
		}

		if (subtitle != null) {
			g.setColor(!isFocusedLeaf() && !isPressed() ?disabledSubtitleColor : subtitleColor);
			drawScrollingText(g, subtitleFont, subtitle,
					subtitleWidth, (getHeight() / 2 + 1) );
		}
	}
	private void drawScrollingText(GraphicsWrapper g, TextRenderer font,
			String text, int textSize, int y) {
		// The gap is one full repeat: the text area or the text width plus 30, whichever is
		// larger. With a limit of 80 and text 120 wide, the gap is 150; an offset of -160 gives a
		// start of -10, so the copies draw at x-10 and x+140, clipped to the text area.
		int gap = Math.max(getTextWidthLimit(), textSize + 30);
		int x = icon == null ? 3 : iconSize + 3;
		if (!scrolling || textSize<= getTextWidthLimit() ) {
			GraphicsUtil.drawEllipsizedTextAuto(g, font, text, x, y,
					getTextWidthLimit(),
					Graphics.TOP|Graphics.LEFT);
		} else {
			// draw the text twice, one gap apart, so the scrolled text wraps around
			int start = scrollOffset % gap;
			int origClipx = g.graphics.getClipX();
			int origClipWidth = g.graphics.getClipWidth();
			g.clipRect(x, g.graphics.getClipY(), getTextWidthLimit(),
					g.graphics.getClipHeight());
			for (int i = 0; i < 2; i++) {
				font.drawString(g, text,
						x + start, y,
						Graphics.TOP|Graphics.LEFT);
				start += gap;
			}
			g.setClip(origClipx, g.graphics.getClipY(), origClipWidth,
					g.graphics.getClipHeight());
		}
	}
	
	
	protected final void onShow() {
		scroller.add(this);
	}

	protected final void onHide() {
		scroller.remove(this);
	}

	public final void paintFocusRing(GraphicsWrapper g) {
		// A focused row fills all but the bottom 2 pixels; every row then gets a separator line on
		// its last pixel row.
		if (isFocused()) {
			g.setColor(0xd5dfec);
			g.fillRect(0, 0, getWidth(), getHeight()-2);
		} else {
			super.paintFocusRing(g);
		}
		
		g.setColor(0xd5dfec);
		g.drawLine(0, getHeight()-1, getWidth(), getHeight()-1);
	}

	public final int rank(Rankable o) {
		String otherTitle = ((ImageListItem)o).title;
		return title.compareTo(otherTitle);
	}
}
