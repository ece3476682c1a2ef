package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * A base class for 'modal' style panels which receive exclusive user input
 * until closed. This class is mostly responsible for maintaining a screen's
 * foreground state and providing a simple standard UI.
 */
public class ModalPanel extends UiComponent {
	public ResultListener listener;
	/**
	 * 100 is the index passed to getPanel and setSelectedIndex when the panel is shown. Closing
	 * selects index 0 again.
	 */
	public int selectedIndex = 100;

	private Bitmap skin;

	/**
	 * This flag is set as soon as the modal container is added to the primary
	 * scrolling container and is un-set when the panel is removed or closed. Do
	 * not attempt to change this flag manually.
	 */
	public boolean active;

	/**
	 * Creates a modal panel sized to fit its skin.
	 */
	public ModalPanel() {
		skin = Images.DEFAULT_SKIN;
		autoHeight = true;
		setColor(7, 0xffffffff);
		selectedIndex = 100;
		final Dimensions s = skin.getDimensions();
		if (s != null)
			setMinimumSize(Math.max(s.width, s.minWidth) + 2, Math.max(s.height, s.minHeight) + 2);
		// An OK command with an empty label is registered. BACK is the default command, and
		// handleCommand turns it into a close with result -1.
		addCommand(new Command("", Command.OK, 1));
		setDefaultCommand(Commands.BACK);

	}

	public void setScreen(ViewStack screen) {
		// Detaching from a screen closes the panel with result 0 before the base class receives
		// the null screen.
		if (screen == null)
			closeWithResult(0, null);
		super.setScreen(screen);
	}

	/**
	 * Paints the modal panel contents and draws the skin frame around them.
	 * 
	 * @param g
	 *            the graphics object to use for rendering
	 */
	protected final void paintContent(Graphics g) {
		super.paintContent(g);
		Images.DEFAULT_SKIN.drawFrame(g, width, super.contentHeight);
	}

	private boolean autoHeight;
	private UiComponent contentPanel;

	/**
	 * Presents this modal panel taking ownership of the display until it is
	 * closed.
	 * 
	 * @param target
	 *            the item list which will be the parent of this component
	 * @param panel
	 *            the panel over which this component will be displayed
	 * @param x
	 *            the x coordinate within the specified panel for this modal
	 *            panel
	 * @param y
	 *            the y coordinate within the specified panel for this modal
	 *            panel
	 * @param width
	 *            the width of this modal panel
	 * @param height
	 *            the height of this modal panel
	 */
	public final void showPanel(final ViewStack target, final UiComponent panel, int x, int y, int width, int height) {

		UiComponent c = panel;
		// The absolute position is the offset plus the positions of the panel and of every
		// component after it in its getNext chain.
		int x2 = c.getX() + x;
		int y2 = c.getY() + y;
		for (c = c.getNext(); c != null; c = c.getNext()) {
			x2 += c.getX();
			y2 += c.getY();
		}
		owner = target;
		contentPanel = target.getPanel(selectedIndex, true);
		int height1 = contentPanel.getHeight();

		// move the panel up so that it fits within the content panel
		if (autoHeight) {
			// Overflow past the bottom of the content panel. For example, y2 120, height 80,
			// padding 4 and content height 180 give 24, moving the panel up to 96. The panel moves
			// only when the overflow is smaller than y2, so it never goes above the top.
			int ty = Math.max(0, y2 + height + getPadding() - height1);
			if (y2 > ty) {
				y2 = y2 - ty;
			}
		}

		setBounds(x2, y2, width, height);

		// active prevents a second insertion at index -1 when showPanel is called on a panel that
		// is already shown.
		if (!active) {
			active = true;
			contentPanel.addChild(this, -1);
			contentPanel.invalidate();
		}

		target.setSelectedIndex(selectedIndex);

		contentPanel.invalidate();
		relayout();
	}

	protected final void adjustHeight() {
		int th = ScreenMetrics.height;

		if (contentPanel != null)
			th = contentPanel.getHeight();

		if (autoHeight) {
			if (y + super.contentHeight > th) {
				// Pins the panel 2 pixels above the bottom of the content panel, or at 0 if the
				// panel is taller than that.
				int ty = Math.max(0, th - height - 2);
				setBounds(x, ty, width, super.contentHeight - borderSize);
			}
		}
	}

	protected boolean onCommand(CommandEvent e) {
		if (e.command == Commands.BACK) {
			closeWithResult(-1, null);
			return true;
		} else
			return super.onCommand(e);
	}

	/**
	 * Fires a cancel event, in the normal way, as this panel has been
	 * dismissed.
	 */
	protected final void onExit() {
		closeWithResult(0, null);
	}

	/**
	 * Closes the modal panel and calls the result listener with the specified
	 * event. If the modal panel is not active, this method will not take any
	 * action.
	 * 
	 * @param resultCode
	 *            the action for the result event
	 * @param info
	 *            an info object for the result event
	 */
	public final void closeWithResult(int resultCode, Object info) {
		// The active check makes closing idempotent. A second close, such as BACK after
		// setScreen(null), never notifies the listener twice.
		if (active) {
			active = false;
			// close the real owner
			if (owner != null) {
				owner.setSelectedIndex(0);
				owner.setPanel(owner.getPanel(0, false));
			}
			// The listener is called after the owner has been reset to panel 0.
			if (listener != null)
				listener.onResult(resultCode, info);
		}
	}

}
