package unnamed;

/**
 * Pane laid over a layer taken from the owning ListPanel. built records whether it has been added
 * there, so rebuild removes it only once.
 */
public final class ScrollPane extends Component {
	private int rowHeight = 100;
	
	private boolean built;
	/** Keep the pane inside the visible height. */
	private boolean autoScroll = true;
	private Component childView;

	public ScrollPane(boolean set) {
		super();
		this.rowHeight = 100;
		CornerBorder bo;
		(bo = new CornerBorder()).style = new BorderStyle(0, 0);
		setBorder(bo);
	}


	public final void layoutChild(ViewStack parent, Component c, int start, int screenWid) {
		setBounds(0, start, screenWid, 10);
		requestLayout();
		layoutChildren(parent, c, 0, start, screenWid, contentHeight);
	}

	public final void setOwner(ViewStack parent) {
		// The pane must leave its layer before the owner is cleared, because rebuild looks the
		// layer up through owner.
		if (parent == null) {
			rebuild();
		}
		super.setOwner(parent);
	}
	
	public final void layoutChildren(ViewStack gg, Component c, int leftInc, int screenY, int wid, int contentHeight) {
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
		int view = childView.getHeight2();
		if (autoScroll) {
			// shift up so the pane fits into the view
			final int intReq = Math.max(0, posYFin + contentHeight + getBorderWidth() - view);
			if (posYFin > intReq) {
				posYFin -= intReq;
			}
		}
		setBounds(posXFin, posYFin, wid, contentHeight);

		// The pane is added to the layer only once. Later calls only move it and refocus it.
		if (!built) {
			built = true;
			childView.insertChild(this, -1);
			childView.validate();
		}

		childView.setFocus(this);
		gg.setActiveIndex(rowHeight);
		childView.validate();
	}


	protected final void onResize() {
		int view;
		if (childView != null) {
			view = childView.getHeight2();
		} else {
			view = Device.screenHeight;
		}
		// If the bottom edge runs past the view, the pane is pinned 2 pixels above the bottom.
		if (autoScroll && posY + contentHeight > view) {
			setBounds(posX, view - contentHeight - 2, width, height);
		}
	}

	public final void onHide() {
		rebuild();
	}

	public final void rebuild() {
		if (built) {
			built = false;
			Component layer = owner.getChild(rowHeight, true);
			layer.removeChild(this);
			layer.validate();
		}
	}
}
