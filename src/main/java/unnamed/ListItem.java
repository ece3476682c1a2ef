/*
 * Draws a two-line list row with an optional icon centred in a 22-pixel left column. The top line
 * is primaryText and the second line is secondaryText, and each is truncated with "..." when it is
 * wider than the row. Setters store the text, then call onContentChanged to recompute the cut
 * points, then repaint. paintBackground fills a gradient when the row is focused and then paints
 * the icon and text using that cut state. The two text renderers are static, so all items share
 * them, and tick reloads them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListItem extends Component {

	/**
	 * Shared by every ListItem; tick reassigns both, so a change of output applies to all items.
	 */
	protected static TextRenderer smallFont = GlobalRef.instance.getOutputAt(1);

	protected static TextRenderer largeFont = GlobalRef.instance.getOutputAt(0);

	private String primaryText;

	protected String secondaryText;

	protected int selectedColor = 0xFFFFFF;

	protected int normalColor = 0x000000;

	protected int selectedSecondaryColor = 0x606060;

	protected int secondaryColor = 0x606060;

	/**
	 * A cut index of -1 means the whole string is drawn. Otherwise characters [0, index) are
	 * drawn, and "..." follows at the matching cut width.
	 */
	private int primaryCutWidth;

	private int secondaryCutWidth;

	private int primaryCutIndex;

	private int secondaryCutIndex;

	static final int OFS = 3;

	protected Image icon;

	private Object tag;

	public static final ListItem createWithAction(Image icon, boolean needRightArrow, String primaryText,
			String secondaryText, AppController mainController, String key) {
		ListItem result = new ListItem(icon, primaryText, secondaryText);
		if (needRightArrow) {
			result.selectedColor = 0xFFFFFF;
			result.selectedSecondaryColor = 0xFFFFFF;
			result.normalColor = 0xFFFFFF;
			result.secondaryColor =0xCCCCCC;
		} else {
			result.selectedColor = 0x000000;
			result.selectedSecondaryColor = 0x000000;
			result.normalColor = 0x000000;
			result.secondaryColor = 0x000000;
		}
		
		result.setColor(0, -1);
		result.setColor(4, -1);		
		result.setColor(5, -1);
		result.setColor(2, -1);
		
		result.addActionListener(new UrlLinkListener(mainController, key));
		return result;
	}

	public static final ListItem create(Image icon, String primaryText, String secondaryText) {
		// Uses the same white palette as createWithAction with needRightArrow true, but adds no
		// listener.
		ListItem result = new ListItem(icon, primaryText, secondaryText);

		result.selectedColor = 0xFFFFFF;
		result.selectedSecondaryColor = 0xFFFFFF;
		result.normalColor = 0xFFFFFF;
		result.secondaryColor = 0xCCCCCC;
		
		result.setColor(0, -1);
		result.setColor(4, -1);		
		result.setColor(5, -1);
		result.setColor(2, -1);
		
		return result;
	}

	public ListItem(Image icon, String primaryText, String secondaryText) {
		// setup passes 0 as the selected colour through setContent, so a row built this way has
		// black selected text unless a factory overrides it afterwards.
		this.setup(icon, primaryText, secondaryText);
		setColor(0, -1);
		setColor(4, -1);
	}

	protected ListItem() {
	}

	protected final void setup(Image icon, String primaryText, String secondaryText) {
		this.setContent(icon, primaryText, 0, secondaryText);
		// Preferred height is twice the font height plus 2, but at least 24: font height 14 gives
		// 30, and font height 10 gives 22, raised to 24.
		this.setPreferredSize(100, Math.max(24, (getLayout().getFontHeight() << 1) + 2));
	}

	protected final void onContentChanged() {
		// With no positive width the cut state is left as it was, until a later call with a
		// positive width.
		if (width <= 0) {
			return;
		}
		this.primaryCutIndex = -1;
		this.secondaryCutIndex = -1;
		// text space to the right of the 22px icon column
		int width2 = this.width - 22 - OFS;
		if ((this.primaryText != null) && (smallFont.stringWidth(this.primaryText) > width2)) {
			// Finds the first prefix wider than the space, then backs off OFS characters to leave
			// room for "...". A short overflowing prefix can make the index zero.
			for (int i = 1; i < this.primaryText.length() + 1; i++) {
				// For example, if the first 10 characters are the first prefix wider than the
				// space, the cut index becomes 7, and the cut width is the width of those 7
				// characters.
				if (smallFont.measureWidth(this.primaryText, 0, i) > width2) {
					this.primaryCutIndex = Math.max(0, i - OFS);
					this.primaryCutWidth = smallFont.measureWidth(this.primaryText, 0, this.primaryCutIndex);
					break;
				}
			}
		}
		// The secondary line is measured with largeFont, the same renderer paintOverlay uses for
		// it; the return ends the method once its cut point is found.
		if ((this.secondaryText != null) && (largeFont.stringWidth(this.secondaryText) > width2)) {
			for (int i2 = 1; i2 < this.secondaryText.length() + 1; i2++) {
				if (largeFont.measureWidth(this.secondaryText, 0, i2) > width2) {
					this.secondaryCutIndex = Math.max(0, i2 - OFS);
					this.secondaryCutWidth = largeFont.measureWidth(this.secondaryText, 0, this.secondaryCutIndex);
					return;
				}
			}
		}
	}

	public final Object getTag() {
		return this.tag;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final void setSecondaryText(String secondaryText) {
		this.secondaryText = secondaryText;
		onContentChanged();
		repaint();
	}

	public final void setPrimaryText(String primaryText) {
		this.primaryText = primaryText;
		onContentChanged();
		repaint();
	}

	public final void setContent(Image icon, String primaryText, int defaultSelectedColor, String secondaryText) {
		this.icon = icon;
		this.primaryText = primaryText;
		this.selectedColor = defaultSelectedColor;
		this.secondaryText = secondaryText;
		onContentChanged();
		repaint();
	}

	public final void tick() {
		// Only the renderers and preferred size are refreshed here; cut points stay as measured
		// with the renderer in use at the last content change.
		smallFont = GlobalRef.instance.getOutputAt(1);
		largeFont = GlobalRef.instance.getOutputAt(0);
		this.setPreferredSize(100, Math.max(24, (getLayout().getFontHeight() << 1) + 2));
	}

	private void paintOverlay(GraphicsWrapper g) {
		int midPos = this.getHeight() / 2;
		if (this.icon != null) {
			// x = 12 centres the icon within the 22-pixel icon column.
			g.drawImage(this.icon, 12, midPos, Graphics.VCENTER | Graphics.HCENTER);
		}
		g.setColor(this.isFocused() || this.isPressed() ? selectedColor : normalColor);
		if (primaryText != null) {
			if (primaryCutIndex != -1) {
				smallFont.drawAligned(g, this.primaryText, 0, primaryCutIndex, 22 + OFS, this.getWidth(), 1, Graphics.LEFT
						| Graphics.TOP);
				// "..." starts right after the drawn prefix, at 22 + OFS + primaryCutWidth.
				smallFont.drawString(g, "...", 22 + OFS + primaryCutWidth, 1, Graphics.LEFT | Graphics.TOP);
			} else {
				smallFont.drawString(g, this.primaryText, 22 + OFS, 1, Graphics.LEFT | Graphics.TOP);
			}
		}
		if (secondaryText != null) {
			// The secondary line uses its own colour pair, again switching when the row is focused
			// or pressed.
			g.setColor(this.isFocused() || this.isPressed() ? this.selectedSecondaryColor : this.secondaryColor);
			if (this.secondaryCutIndex != -1) {
				// The second line starts one pixel below the vertical middle of the row.
				largeFont.drawAligned(g, this.secondaryText, 0, this.secondaryCutIndex, 22 + OFS, this.getWidth(), this.getHeight()
						/ 2 + 1, Graphics.LEFT | Graphics.TOP);
				largeFont.drawString(g, "...", 22 + OFS + this.secondaryCutWidth, this.getHeight() / 2 + 1,
						Graphics.LEFT | Graphics.TOP);
			} else {
				largeFont.drawString(g, this.secondaryText, 22 + OFS, this.getHeight() / 2 + 1, Graphics.LEFT
						| Graphics.TOP);
			}
		}
	}

	protected final void paintBackground(GraphicsWrapper g) {
		if ((this.isFocused())) {
			// The overlay is painted after the background in both branches, so the text always
			// sits on top of the fill.
			GraphicsUtil.fillGradient(g, 0, this.getWidth(), 0, this.getHeight(), 0x4499FF, 0x66AAFF);
		} else { 
			super.paintBackground(g);
		}
		paintOverlay(g);
	}
}
