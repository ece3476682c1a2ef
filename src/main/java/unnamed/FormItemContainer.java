package unnamed;

/**
 * Popup box laid over a layer taken from the owning ViewStack. built records whether it has been
 * added there, so detach removes it only once.
 */
public final class FormItemContainer extends Component {
	private int rowHeight = 100;
	
	private boolean built;
	/** Keep the pane inside the visible height. */
	private boolean autoScroll = true;
	private Component childView;

	public FormItemContainer() {
		this(true);
	}

	public FormItemContainer(boolean set) {
		super();
		this.rowHeight = 100;
		CornerBorder bo;
		(bo = new CornerBorder()).child = new BorderStyle(0, 0);
		setBorder(bo);
	}


	public final void layoutChild(ViewStack parent, Component c, int start, int screenWid) {
		setBounds(0, start, screenWid, 10);
		requestLayout();
		layoutInside(parent, c, 0, start, screenWid, contentHeight);
	}

	public final void setDisplay(ViewStack parent) {
		// The pane must leave its layer before the display is cleared, because detach looks the
		// layer up through display.
		if (parent == null) {
			detach();
		}
		super.setDisplay(parent);
	}
	
	/**
	 * Lays the box at x, y of c, width wide and as high as its content, leaving the focus where it
	 * is (the input-mode box beside a text field).
	 */
	public final void layoutAt(ViewStack parent, Component c, int x, int y, int width) {
		setBounds(x, y, width, 10);
		requestLayout();
		layoutInside(parent, c, x, y, width, prefHeight, false);
	}

	public final void layoutInside(ViewStack gg, Component c, int leftInc, int screenY, int wid, int contentHeight) {
		layoutInside(gg, c, leftInc, screenY, wid, contentHeight, true);
	}

	private void layoutInside(ViewStack gg, Component c, int leftInc, int screenY, int wid, int contentHeight, boolean takeFocus) {
		// absolute position of the child
		int posXFin = c.getX() + leftInc;
		int posYFin = c.getY() + screenY;
		Component y = c.getParent();
		while (y != null) {
			posXFin += y.getX();
			posYFin += y.getY();
			y = y.getParent();
		}
		
		// The field rowHeight selects the layer.
		childView = gg.getChild(rowHeight, true);
		int view = childView.getHeight();
		if (autoScroll) {
			// shift up so the pane fits into the view
			final int intReq = Math.max(0, posYFin + contentHeight + getBorderWidth() - view);
			if (posYFin > intReq) {
				posYFin -= intReq;
			}
		}
		setBounds(posXFin, posYFin, wid, contentHeight);

		// The pane is added to the layer only once. Later calls only move it and, taking the focus, refocus it.
		if (!built) {
			built = true;
			childView.insertChild(this, -1);
			childView.validate();
		}

		if (takeFocus) {
			childView.setFocus(this);
			gg.setCurrent(rowHeight);
		}
		childView.validate();
	}


	protected final void onResize() {
		int view;
		if (childView != null) {
			view = childView.getHeight();
		} else {
			view = PanelCanvas.screenHeight();
		}
		// If the bottom edge runs past the view, the pane is pinned 2 pixels above the bottom.
		if (autoScroll && posY + contentHeight > view) {
			setBounds(posX, view - contentHeight - 2, width, height);
		}
	}

	public final void onHide() {
		detach();
	}

	public final void detach() {
		if (built) {
			built = false;
			Component layer = display.getChild(rowHeight, true);
			layer.removeChild(this);
			layer.validate();
		}
	}
}
