package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Check box or radio button with a label that wraps over several lines. Inside a RadioGroup,
 * checking one item unchecks the group's previous selection.
 */
public final class RadioItem extends Component {
	// constants ----------------------------------------------------------------
	public static final int STYLE_RADIO    = 1;
	public static final int STYLE_CHECKBOX = 2;
	public static final int CHECKED_SIZE   = 16;
	
	// state --------------------------------------------------------------------
	private Vector items = new Vector();
	private int squareSize;
	
// -- properties
	public boolean checked = false;
	public Object label = null;

// -- affecting rendering
	private int textAlign;
	private int align;
	private int style = STYLE_RADIO;
	
// -- enclosing group ----------------------------------------------------------
	private RadioGroup group;

	// implementation -----------------------------------------------------------
	
	/**
	 * Creates a check box or radio button component rendering the given label.
	 * The <code>textAlign</code> parameter refers to the text alignment, while
	 * the <code>align</code> parameter refers to the check mark / unchecked mark
	 * alignment. Pass Graphics.RIGHT to place the box after the caption text;
	 * any other value places it before the text.
	 */
	public RadioItem(int style, Object label, int align, int textAlign) {
		this.style = style;
		this.label = label;
		this.textAlign = textAlign;
		this.align = align;
		
		updateSize();
		requestLayout();
	}
	
	// convenience constructors --------------------------------------------------
	public RadioItem(Object label) {
		this(STYLE_CHECKBOX, label, Graphics.RIGHT, Graphics.RIGHT);
	}

	protected final void computePreferredSize() {
		updateSize();
	}
	
	// update preferred size -----------------------------------------------------
	private void updateSize() {
		// The height is the number of lines times the line height, but never less than one text
		// line, so an empty label still gets a row. For example, three lines at text height 14
		// give 3 * 16 = 48, or 3 * 21 = 63 in debug mode.
		int lineHeight;
		if (AppSettings2.hasPointerEvents()) {
			lineHeight = (int) (1.5 * layout.getFontHeight());
		} else {
			lineHeight = layout.getFontHeight() + 2;
		}
		int height = Math.max(layout.getFontHeight(), 
								items.size() * lineHeight);
		setPreferredSize(getPrefWidth(), height);
	}

	// recompute the box size and the wrapped label lines
	public final void validate() {
		// The box side is at most 16 and two pixels less than the line height, rounded up to an
		// even number. A 13-pixel line gives 11, which becomes 12.
		this.squareSize = Math.min(CHECKED_SIZE, layout.getFontHeight() - 2);
		if ((squareSize & 1) != 0)
			squareSize++;
		// wrap the label into lines
		if (label.toString() != null && width > 0) {
			// Wrapping waits until a width is known. Each line leaves room for the box plus 4
			// pixels of margin.
			items = TextSegment.wrapText(
				getLayout(), label.toString(), width - (squareSize + 4));
		}
		if (layoutPending)
			updateSize();
		invalidate();
	}
	
	public final void setLayout(TextRenderer renderer) {
		super.setLayout(renderer);
		// keep height constraint
		if (laidOut)
			setPreferredSize(100, renderer.getFontHeight() + 4);
	}
	
// -- property manipulation ----------------------------------------------------
	public final void setGroup(RadioGroup group, boolean checked) {
		this.checked = checked;
		this.group = group;
		invalidate();
	}

	/**
	 * Inside a group, only a change from unchecked to checked has any effect, so passing false
	 * never unchecks a grouped item.
	 */
	public final void setChecked(boolean checked) {
		if (group != null) {
			if (!this.checked && checked) {
				// deselect the previous group member and select this one
				RadioGroup group = this.group;
				// There is no previous selection when a group member is checked for the first
				// time.
				if (group.selected != null)
					group.selected.setGroup(group, false);
				group.selected = this;
				group.selected.setGroup(group, true);
			}
		} else {
			this.checked = checked;
		}
		invalidate();
	}

// -- overrides ----------------------------------------------------------------
	/** Where applicable, override check state on application click. */
	protected final boolean onKeyReleased(Bounds bounds) {
		// Only focusable items toggle on a key press.
		if (focusable) {
				setChecked(!checked);
				return true;
		}
		return false;
	}
	
	protected final boolean onPointerPressed(CommandState event) {
		// mobile standard click
		if (event.command == null) {
			// event type 8, space or enter key
			if (event.flags == 8
					|| event.x == 32
					|| event.x == 10) {
				setChecked(!checked);
				return true;
			}
		}
		return false;
	}

	// draw content ------------------------------------------------------------
	/**
	 * Paints a radio button with the given size and state at the given location.
	 */
	static void drawRadioButton(final GraphicsWrapper g, 
			final int x, final int y, final int width, final int height, 
			final boolean checked) {
		// An odd width loses one pixel. The ring is 1 pixel wide and the dot is inset by 3, so a
		// width of 12 gives circles of 12, 10 and 6.
		final int size = (width & 1) == 0 ? width : width - 1;
		g.setColor(0xBCBDC1);
		g.fillCircle(x, y, size, size);
		g.setColor(0xFFFFFF);
		g.fillCircle(x + 1, y + 1, size - 2, size - 2);
		if (checked) {
			g.setColor(0x000000);
			g.fillCircle(x + 3, y + 3, size - 6, size - 6);
		}
	}
	
	/**
	 * Paints a check box with the given size and state at the given location.
	 */
	public static void drawCheckbox(final GraphicsWrapper g, 
			final int x, final int y, final int width, final int height, 
			final boolean checked) {
		GraphicsUtil.fillGradient(
				g, x, x + width, y, y + width, 0xFFFFFF, 0xBCBDC1);
		g.setColor(0x000000);
		g.drawRect(x, y, width, width);
		// draw x if needed
		int space = width / 10;
		if (checked)
			for (int thickness = 0; thickness <= space; thickness++) {
				// An odd size is rounded up to the next even number for the mark geometry.
				final int shorter = (width & 1) == 0 ?
						width : width + 1;
				int left = x + shorter / 2 - space;
				int right = x + width - shorter / 4;
				int offset = shorter - shorter / 4 - space;
				g.drawLine(left, y + offset - thickness, 
				   right, y + offset - (right - left) - thickness);
				int right2 = x + shorter / 4;
				g.drawLine(left, y + offset - thickness, 
						   right2, y + offset - (left - right2) - thickness);
			}
	}

	protected final void paintBackground(final GraphicsWrapper g) {
		String text = label.toString();
		// wider line spacing in debug mode
		int lineHeight;
		if (AppSettings2.hasPointerEvents()) {
			lineHeight = (int) (1.5 * layout.getFontHeight());
		} else {
			lineHeight = layout.getFontHeight() + 2;
		}
		final int marginStart;
		final int marginEnd;
		// draw checked mark
		int left;
		// RIGHT puts the box at the right edge and ends the text 2 pixels before it. Any other
		// value puts the box at the left and starts the text after it.
		if (align == Graphics.RIGHT) {
			left = width - squareSize - 2;
			marginStart = 2;
			marginEnd = left - 2;
		} else {
			left = 2;
			marginStart = squareSize + 2 + 2;
			marginEnd = width - 2;
		}
		// Non-focusable items draw their text in a separate colour.
		if (!focusable)
			g.setColor(0xDCDCDC);
		int y = (getHeight() - items.size() * lineHeight) / 2;
		for (int i = 0; i < items.size(); i++) {
			TextSegment item = (TextSegment) items.elementAt(i);
			// Empty segments are skipped but still take up their line slot.
			if (item.length > 0)
				layout.drawAligned(g, text, 
						item.start, item.length, 
						marginStart,
						marginEnd,
						y + i * (lineHeight), 
						Graphics.TOP | textAlign);
		}
		// The box is centred vertically on the full item height, not on the first text line.
		if (style == STYLE_CHECKBOX)
			drawCheckbox(g, left, height / 2 - squareSize / 2, squareSize, squareSize, checked);
		else
			drawRadioButton(g, left, height / 2 - squareSize / 2, squareSize, squareSize, checked);
	}
}
