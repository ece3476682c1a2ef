package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A check box component with a wrapped text label.
 */
public final class ChoiceBox extends Component {

	/** Box mode (2 draws a check mark, anything else a filled square) */
	private int mode = 1;
	
	/** Associated text */
	private Object label = null;
	/** Wrapped text lines */
	private Vector items = new Vector();
	/** Associated text style flags */
	private int color;
	/** Associated text alignment (8 places the box on the right) */
	private int alignment;

	/** Associated group */
	private ActivationGate group;
	/** Button checked state */
	public boolean checked = false;

	/** Event registered listeners */
	private Hashtable listeners;
	/** Actual box size */
	private int boxSize;

	/**
	 * Creates a new <code>ChoiceBox</code> instance with the specified text,
	 * alignment and style.
	 * 
	 * @param _mode New box mode
	 * @param text New box text
	 * @param alignment New text alignment
	 * @param color New text style flags
	 */
	public ChoiceBox(int _mode, Object text, int alignment, int color) {
		// The wrap is still empty here, so updateSize sets the preferred height to one font
		// height. validate() rewraps once a width is known.
		mode = _mode;
		label = text;
		this.color = color;
		this.alignment = alignment;
		updateSize();
		requestLayout();
	}

	/**
	 * Creates a new <code>ChoiceBox</code> instance with the specified text.
	 * 
	 * @param mode Box mode
	 * @param text Displayed text
	 */
	public ChoiceBox(int mode, Object text) {
		// Alignment 8 puts the box on the right. Style 8 makes drawAligned anchor each text line
		// at its right position.
		this(mode, text, 8, 8);		
	}

	/**
	 * Registers a listener notified when the checked state changes.
	 *
	 * @param listener Listener to add
	 */
	public final void addActionListener(CommandListener2 listener) {
		if (listeners == null) {
			listeners = new Hashtable();
		}
		// The listener is both key and value, so adding the same listener twice registers it once.
		// Notification order follows Hashtable enumeration, not insertion order.
		listeners.put(listener, listener);
	}

	/* (non-Javadoc)
	 * @see Component#computePreferredSize()
	 */
	protected final void computePreferredSize() {
		updateSize();
	}

	/**
	 * Update box size.
	 */
	private void updateSize() {
		// The line step must match the one in paintBackground. With wide spacing it is 1.5 times
		// the font height, otherwise font height plus 2. For example, a 14 px font gives 21 or 16,
		// and three wrapped lines at 16 give 48.
		int s1 = (AppSettings2.hasPointerEvents() ? (int) (layout.getFontHeight() * 1.5) : (layout.getFontHeight() + 2));
		int s = Math.max(layout.getFontHeight(), items.size() * s1);
		setPreferredSize(getPrefWidth(), s);
	}

	/**
	 * Validates this component.
	 */
	public final void validate() {
		// The box is at most 16 px and two less than the font height, rounded up to even. For
		// example, a 13 px font gives 11, then 12. A 20 px font gives 16.
		boxSize = Math.min(16, layout.getFontHeight() - 2);
		if ((boxSize & 1) != 0) {
			++boxSize;
		}
		if ((getLabelText() != null) && (width > 0)) {
			// The wrap width leaves room for the box and three 4 px gaps. Without a label or
			// width, the previous lines are kept.
			items = TextLine.wrap(getLayout(), getLabelText(), width - (boxSize + 12), true);
		}
		// This runs after the rewrap so the preferred height reflects the new line count.
		if (layoutPending) {
			updateSize();
		}
		invalidate();
	}

	/**
	 * Gets associated text label
	 *
	 * @return Label text
	 */
	private String getLabelText() {
		if (label != null) {
			return label.toString();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see Component#setLayout(TextRenderer)
	 */
	public final void setLayout(TextRenderer _layout) {
		super.setLayout(_layout);
		if (laidOut) {
			// Once laid out, the preferred size becomes 100 wide and four more than the font
			// height.
			setPreferredSize(100, _layout.getFontHeight() + 4);
		}
	}

	/**
	 * Sets the group for this check box.
	 * A group can include several check boxes, that are
	 * mutually exclusive.
	 *
	 * @param group New group
	 * @param checked Checked state
	 */
	final void setGroup(ActivationGate group, boolean checked) {
		this.checked = checked;
		this.group = group;
		invalidate();
	}

	/**
	 * Sets the checked status.
	 *
	 * @param checked Status
	 */
	public final void setChecked(boolean checked) {
		// In a group, only an unchecked-to-checked change acts. Unchecking a grouped box does
		// nothing. The previous selection is cleared before this box becomes the selection.
		if (this.group != null) {
			if ((this.checked == false) && (checked == true)) {
				final ActivationGate group = this.group;
				if (group.activated != null) {
					group.activated.setGroup(group, false);
				}
				group.activated = this;
				group.activated.setGroup(group, true);
			}
		} else {
			this.checked = checked;			
		}
		invalidate();
	}

	/* (non-Javadoc)
	 * @see Component#onKeyReleased(KeyEvent)
	 */
	protected final boolean onKeyReleased(Bounds evt) {
		// A release on a non-focusable box is not consumed. Otherwise it toggles and fires index 1
		// with Events.NONE as data.
		if (focusable == false) {
			return false;
		}
		setChecked(!checked);
		CommandEvent ce = new CommandEvent();
		ce.command = null;
		ce.item = this;
		ce.index = 1;
		ce.data = null;
		fireEvent(ce);
		return true;
	}

	/* (non-Javadoc)
	 * @see Component#onPointerPressed(InputEvent)
	 */
	protected final boolean onPointerPressed(CommandState evt) {
		// Events that carry a command are left unconsumed. Action 8 or key codes 32 and 10 toggle
		// the box and fire index 2 with the event as data.
		if (evt.command != null) {
			return false;
		}
		if ((evt.flags == 8) || (evt.x == 32) || (evt.x == 10)) {
			setChecked(!checked);
			CommandEvent ce = new CommandEvent();
			ce.command = evt.command;
			ce.item = this;
			ce.index = 2;
			ce.data = evt;
			fireEvent(ce);
			return true;
		}
		return false;
	}

	/**
	 * Fire a command event.
	 * 
	 * @param evt EventListener event
	 */
	private void fireEvent(CommandEvent evt) {
		if (listeners == null) {
			return;
		}
		Enumeration elements = listeners.elements();
		while (elements.hasMoreElements()) {
			CommandListener2 ls = (CommandListener2) elements.nextElement();
			ls.onCommand(evt);
		}
	}

	/* (non-Javadoc)
	 * @see Component#paintBackground(Graphics2)
	 */
	protected final void paintBackground(GraphicsWrapper g) {
		TextLine item;
		String itemText = getLabelText();
		int x, x0, x1;
		int inc = AppSettings2.hasPointerEvents() ? (int) (layout.getFontHeight() * 1.5) : (layout.getFontHeight() + 2);
		// With any alignment other than 8, the box sits at x = 4 and text runs from after the box
		// to width - 4. Alignment 8 mirrors this.
		if (alignment != 8) {
			x = 4;
			x0 = 4 + boxSize + 4;
			x1 = width - 4;
		} else {
			x0 = 4;
			x = width - boxSize - 4;
			x1 = x - 4;
		}
		if (!focusable) {
			g.setColor(0x00cccccc);
		}
		final int cnt = (getHeight() - (items.size() * inc)) / 2;
		for (int i = 0; i < items.size(); ++i) {
			item = (TextLine) items.elementAt(i);
			// Empty lines are not drawn, but they still advance the row index, so they keep their
			// vertical space.
			if (item.length <= 0) {
				continue;
			}
			layout.drawAligned(g, itemText, item.start, item.length, x0, x1, 
				(cnt + (i * inc)), 0x10 | color);
		}
		
		// The box is centered on the full component height, independent of the text block.
		final int y = height / 2 - boxSize / 2;
		int size = boxSize;
		if (mode == 2) {
			GraphicsUtil.fillGradient(g, x + 1, x + size, y + 1, y + size, 0xFFFFFF, 0xBCBDC1);
			g.setColor(0);
			g.drawLine(x, y + 1, x, y + size - 1);
			g.drawLine(x + size, y + 1, x + size, y + size - 1);
			g.drawLine(x + 1, y + size, x + size - 1, y + size);
			g.drawLine(x + 1, y, x + size - 1, y);
			// The stroke count is size / 10 + 1. For example, size 16 gives thickness 1 and two
			// passes.
			final int thickness = size / 10;
			if (checked) {
				/* Check mark drawn as two strokes, thickened line by line */
				for (int t = 0; t <= thickness; ++t) {
					// For size 16 and thickness 1: midX = 7 and baseY = 11. The right stroke ends
					// at x + 12, rising 5. The left stroke ends at x + 4, rising 3.
					int even = ((size & 1) == 0) ? size : size + 1;
					int midX = even / 2 - thickness;
					int baseY = even - even / 4 - thickness;
					int rightRise = x + size - even / 4 - (x + midX);
					g.drawLine(x + midX, y + baseY - t, x + size - even / 4, y + baseY - rightRise - t);
					int leftRise = x + midX - (x + even / 4);
					g.drawLine(x + midX, y + baseY - t, x + even / 4, y + baseY - leftRise - t);
				}
			}
			// Returning here keeps the square style from being painted over the mode 2 box.
			return;
		}
		// For example, size 12 gives a 1 px grey frame, a 10 x 10 white inside and a 6 x 6 mark
		// inset by 3.
		if ((size & 1) != 0) {
			size--;
		}
		g.setColor(0xBCBDC1);
		g.fillRect(x, y, size, size);
		g.setColor(0xFFFFFF);
		g.fillRect(x + 1, y + 1, size - 2, size - 2);
		if (checked) {
			g.setColor(0);
			g.fillRect(x + 3, y + 3, size - 6, size - 6);
		}
	}
}
