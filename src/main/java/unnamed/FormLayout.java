/*
 * Lays out and navigates children by their index value as five regions: -2 across the top, 0
 * across the bottom, -4 and 2 as columns between them, and -1 filling the rest. layoutChildren
 * places top and bottom first, which fix the band the side columns span, and the sides then fix
 * the centre's width. findChild moves focus between regions, findSibling picks a child for a
 * position and direction, and getNode picks the child to focus on entry; all three share
 * findChildByDirection and the overlap tests.
 */
package unnamed;

public final class FormLayout implements ViewLayout {
	/**
	 * Each placed child is inset by its own border size. Example: width 100, height 80, margins 2,
	 * no borders, top and bottom preferred height 10, left width 20, right width 15 give top
	 * (2,2,96,10), bottom (2,68,96,10), left (2,12,20,56), right (83,12,15,56) and centre
	 * (22,12,61,56).
	 */
	public final void layoutChildren(final Component[] array, final int count, final int marginX, final int marginY, final int width, final int height) {
		final int innerHeight = height - (marginY << 1);
		final int innerWidth = width - (marginX << 1);
		int top = marginY;
		int bottom = marginY + innerHeight;
		int left = marginX;
		int right = marginX + innerWidth;
		Component leftComponent = null;
		Component rightComponent = null;
		for (int j = 0; j < count; ++j) {
			final int prefHeight = array[j].getPrefHeight();
			int border;
			if (array[j].border == null) {
				border = 0;
			}
			else {
				border = array[j].border.getSize();
			}
			// Several top or bottom children may be placed, and the last one sets the band's edge.
			if (array[j].index == -2) {
				array[j].setBounds(marginX + border, marginY + border, innerWidth - (border << 1), prefHeight);
				top = array[j].posY + array[j].height + border;
			}
			if (array[j].index == 0) {
				array[j].setBounds(marginX + border, height - marginY - border - prefHeight, innerWidth - (border << 1), prefHeight);
				bottom = array[j].posY - border;
			}
			// Only the last -4 and the last 2 child are kept and placed; earlier ones get no
			// bounds here.
			if (array[j].index == -4) {
				leftComponent = array[j];
			}
			if (array[j].index == 2) {
				rightComponent = array[j];
			}
		}
		if (leftComponent != null) {
			int border;
			if (leftComponent.border == null) {
				border = 0;
			}
			else {
				border = leftComponent.border.getSize();
			}
			leftComponent.setBounds(marginX + border, top + border, leftComponent.getPrefWidth(), bottom - top - (border << 1));
			left = leftComponent.posX + leftComponent.width + border;
		}
		if (rightComponent != null) {
			int border;
			if (rightComponent.border == null) {
				border = 0;
			}
			else {
				border = rightComponent.border.getSize();
			}
			rightComponent.setBounds(right - border - rightComponent.getPrefWidth(), top + border, rightComponent.getPrefWidth(), bottom - top - (border << 1));
			right = rightComponent.posX - border;
		}
		// Centre children come last, once top, bottom and sides have fixed the remaining box;
		// several centre children would share the same bounds.
		for (int k = 0; k < count; ++k) {
			if (array[k].index == -1) {
				int border;
				if (array[k].border == null) {
					border = 0;
				}
				else {
					border = array[k].border.getSize();
				}
				array[k].setBounds(left + border, top + border, right - left - (border << 1), bottom - top - (border << 1));
			}
		}
	}

	/**
	 * Returns the focusable child in the next region, or null. With the global flag enabled,
	 * direction 6 walks -2, -4, -1, 2, 0 and direction 1 walks the reverse, stopping at the first
	 * region holding a focusable child. Otherwise 6 and 1 step the index by one, with side columns
	 * jumping to 0 or -2, and directions 5 and 2 shift side regions by 3, so -4 goes to -1 and -1
	 * to 2.
	 */
	public final Component findChild(final Component[] array, final int count, final Component current, final int direction) {
		int placement;
		final int start = placement = current.index;
		if (direction == 6) {
			if (GlobalRef.instance.enabled) {
				int next = placement;
				// The loop runs 3 minus the start index times, enough to reach 0 from any region;
				// from 2 it tries only 0.
				for (int step = placement; step < 3; ++step) {
					switch (next) {
						case -4: {
							next = -1;
							break;
						}
						case -2: {
							next = -4;
							break;
						}
						case -1: {
							next = 2;
							break;
						}
						case 0: {
							return null;
						}
						case 2: {
							next = 0;
							break;
						}
						default: {
							break;
						}
					}
					for (int j = 0; j < count; ++j) {
						if (array[j].index == next && array[j].isFocusable()) {
							return array[j];
						}
					}
				}
			}
			else if (placement != -4 && placement != 2) {
				// From -2 this reaches -1 and from -1 reaches 0; from 0 it gives 1, which no
				// layout region uses, so null follows.
				++placement;
			}
			else {
				placement = 0;
			}
		}
		else if (direction == 1) {
			if (GlobalRef.instance.enabled) {
				int next = placement;
				for (int step = placement; step > -5; --step) {
					switch (next) {
						case -4: {
							next = -2;
							break;
						}
						case -2: {
							return null;
						}
						case -1: {
							next = -4;
							break;
						}
						case 0: {
							next = 2;
							break;
						}
						case 2: {
							next = -1;
							break;
						}
						default: {
							break;
						}
					}
					for (int j = 0; j < count; ++j) {
						if (array[j].index == next && array[j].isFocusable()) {
							return array[j];
						}
					}
				}
			}
			else if (placement != -4 && placement != 2) {
				--placement;
			}
			else {
				placement = -2;
			}
		}
		// Top and bottom have no side neighbours, so sideways moves apply only to the other
		// regions; 2 + 3 = 5 matches no region and yields null.
		if (placement != -2 && placement != 0) {
			if (direction == 5) {
				placement += 3;
			}
			else if (direction == 2) {
				placement -= 3;
			}
		}
		// An unchanged index means no move, reported as null.
		if (start != placement) {
			for (int j = 0; j < count; ++j) {
				if (array[j].index == placement && array[j].isFocusable()) {
					return array[j];
				}
			}
		}
		return null;
	}

	/**
	 * A child under the point wins. Otherwise 4 and 8 prefer the matching side column, then
	 * centre, top or bottom spanning y, then the opposite column; 16 returns the top child
	 * whenever one exists and 32 the bottom, then a region spanning x, then the opposite end.
	 * Other directions return null.
	 */
	public final Component findSibling(final Component component, final int direction, final int x, final int y) {
		final Component childAt;
		if ((childAt = component.findChildAt(x, y)) != null) {
			return childAt;
		}
		if (direction != 16 && direction != 32) {
			if (direction != 4 && direction != 8) {
				return null;
			}
			final Component leftChild = findChildByDirection(component, -4);
			final Component rightChild = findChildByDirection(component, 2);
			Component candidate;
			if (overlapsVertically(candidate = ((direction == 4) ? leftChild : rightChild), y)) {
				return candidate;
			}
			if (overlapsVertically(candidate = findChildByDirection(component, -1), y)) {
				return candidate;
			}
			if (overlapsVertically(candidate = findChildByDirection(component, -2), y)) {
				return candidate;
			}
			if (overlapsVertically(candidate = findChildByDirection(component, 0), y)) {
				return candidate;
			}
			if (direction == 4) {
				return rightChild;
			}
			return leftChild;
		}
		final Component topChild = findChildByDirection(component, -2);
		final Component bottomChild = findChildByDirection(component, 0);
		Component candidate;
		if ((candidate = ((direction == 16) ? topChild : bottomChild)) != null) {
			return candidate;
		}
		if (overlapsHorizontally(candidate = findChildByDirection(component, -1), x)) {
			return candidate;
		}
		if (overlapsHorizontally(candidate = findChildByDirection(component, -4), x)) {
			return candidate;
		}
		if (overlapsHorizontally(candidate = findChildByDirection(component, 2), x)) {
			return candidate;
		}
		if (direction == 16) {
			return bottomChild;
		}
		return topChild;
	}

	/**
	 * Picks the child to focus on entry: for 1 the child at 0, for 6 the child at -2; failing
	 * that, the centre child when the current focus sits at the far end (-2 for 1, 0 for 6). Any
	 * other value, or no children, keeps the current focus child.
	 */
	public final Component getNode(final Component component, final int n) {
		if (component.children == null || component.childCount <= 0) {
			return component.focusChild;
		}
		int focusPlacement = -1;
		if (component.focusChild != null) {
			focusPlacement = component.focusChild.index;
		}
		if (n != 1 && n != 6) {
			return component.focusChild;
		}
		int n2;
		int n3;
		if (n == 1) {
			n2 = 0;
			n3 = -2;
		}
		else if (n == 6) {
			n2 = -2;
			n3 = 0;
		}
		else if (n == 2) {
			n2 = 2;
			n3 = -4;
		}
		else {
			n2 = -4;
			n3 = 2;
		}
		final Component childByDirection;
		if ((childByDirection = findChildByDirection(component, n2)) != null) {
			return childByDirection;
		}
		if (focusPlacement == n3) {
			final Component childByDirection2;
			if ((childByDirection2 = findChildByDirection(component, -1)) != null) {
				return childByDirection2;
			}
		}
		return component.focusChild;
	}

	/**
	 * Linear scan; the first child with that index wins.
	 */
	private static Component findChildByDirection(final Component component, final int n) {
		for (int i = 0; i < component.childCount; ++i) {
			if (component.children[i].index == n) {
				return component.children[i];
			}
		}
		return null;
	}

	/**
	 * Strict test: y must lie inside the child's vertical span widened on each side by its gap and
	 * border width.
	 */
	private static boolean overlapsVertically(final Component component, final int i) {
		return component != null && component.posY - component.gapY - component.getBorderWidth() < i && component.posY + component.height + component.getBorderWidth() + component.gapY > i;
	}

	private static boolean overlapsHorizontally(final Component component, final int i) {
		return component != null && component.posX - component.gapX - component.getBorderWidth() < i && component.posX + component.width + component.getBorderWidth() + component.gapX > i;
	}
}
