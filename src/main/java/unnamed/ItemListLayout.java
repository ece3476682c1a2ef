package unnamed;

/**
 * A simple vertical layout with one cell per row.
 * 
 * Supports focus movement by keyboard.
 */
public final class ItemListLayout implements ViewLayout {

	/**
	 * If true, focus movement wraps around at the first and last child.
	 */
	private boolean wrap;

	/**
	 * Default settings. Focus movement does not wrap.
	 */
	public ItemListLayout() {
		this(false);
	}

	/**
	 * Sets focus wrap setting.
	 * 
	 * @param wrap a boolean that determines whether focus movement
	 * wraps around the borders, or not.
	 */
	public ItemListLayout(boolean wrap) {
		this.wrap = wrap;
	}

	/**
	 * Layout all children so that they're next to each other in a column,
	 * with a specified amount of vertical gap size between each other.<br><br>
	 * 
	 * Every one is stretched to the available width; a child with layout
	 * index 100 also fills the remaining height.
	 */
	public final void layoutChildren(Component[] children, int size, int x, final int y, final int w, final int h) {
		int sY = y;
		for (int i = 0; i < size; i++) {
			final Component c = children[i];
			final int H = c.border == null ? 0 : c.border.getSize();
			if (i > 0) {
				// Each child starts below the previous child's bottom edge plus its border.
				sY = children[i - 1].height + children[i - 1].posY + y +
				(children[i - 1].border == null ? 0 : children[i - 1].border.getSize());
			}
			int prefh = c.getPrefHeight();
			if (c.index == 100) {
				// A child with index 100 grows to fill the height left below sY.
				prefh = Math.max(prefh, h - (sY + (H << 1) + y));
			}
			if (c.index == 200) {
				c.setBounds(H, sY + H, w - (H << 1), prefh);
			} else {
				// Shift binds after addition, so this is w - 2*(H+xx). For example, H 2, x 3 and w
				// 100 give 90.
				c.setBounds(H + x, sY + H, w - (H + x << 1), prefh);
			}
		}
	}

	public final Component findChild(Component[] children, int childAt, Component current, int direction) {
		Component newChild;
		int steps = 0;
		while (true) {
			int oldAt = -1;
			for (int i = 0; i < childAt; i++)
			{
				if (children[i] == current)
				{
					oldAt = i;
					break;
				}
			}
			int at = -1;
			// 6 moves down and 1 moves up. Any other direction returns null.
			if (direction == 6)
			{
				at = oldAt + 1;
				if (wrap && at >= childAt) {
					at = 0;
				}
			} else if (direction == 1) {
				at = oldAt - 1;
				if (wrap && at < 0) {
					at = childAt - 1;
				}
			}
			if (childAt <= 0 || at < 0 || at >= childAt) {
				return null;
			}

			newChild = children[at];
			// An unfocusable child becomes the new start, and the search steps past it.
			if (!newChild.isFocusable()) {
				if (++steps >= childAt) {
					return null;
				}
				current = newChild;
				continue;
			}

			break;
		}
		return newChild;
	}

	public final Component findSibling(Component scr, int scrid, int x, int y) {
		if (scr.children == null || scr.childCount <= 0) {
			return scr.focusChild;
		}

		// 16 scans rows downward from y, and 32 scans upward, each at column x. Both fall back to
		// focusChild.
		if (scrid == 16) {
			for (int i = y; i < scr.height; i++) {
				Component result = scr.findChildAt(x, i);
				if (result != null) {
					return result;
				}
			}
		} else if (scrid == 32) {
			for (int i = y; i >= 0; i--) {
				Component result = scr.findChildAt(x, i);
				if (result != null) {
					return result;
				}
			}
		}
		return scr.focusChild;
	}

	public final Component getNode(Component control, int dir) {
		if (control.children == null || control.childCount <= 0) {
			return control.focusChild;
		}
		// 1 picks the last focusable child, and 6 picks the first.
		if (dir == 1) {
			for (int i = control.childCount - 1; i >= 0; i--) {
				if (control.children[i].focusable) {
					return control.children[i];
				}
			}
		} else if (dir == 6) {
			for (int i = 0; i < control.childCount; i++) {
				if (control.children[i].focusable) {
					return control.children[i];
				}
			}
		}
		return control.focusChild;
	}
}
