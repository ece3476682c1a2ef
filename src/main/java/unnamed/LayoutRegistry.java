package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps track of all modified layout components. The ancestor-most modified
 * components are repainted through Graphics2 when the update is applied.
 */
public final class LayoutRegistry {
	/**
	 * Set of registered, modified layout components.
	 */
	private static Hashtable registered = new Hashtable();

	/**
	 * Set of ancestor-most modified components accumulated for repainting.
	 * */
	private static Hashtable dirty = new Hashtable();

	/**
	 * Marker object for our hash maps.
	 */
	private static final Object marker = new Object();

	/**
	 * Registers 'layout' as modified so that it is laid out and repainted on
	 * the next paint pass.
	 */
	public static void register(Component layout) {
		// Every access to the registry holds Component.lock, the same lock paint takes.
		synchronized (Component.lock) {
			// Keyed by component, so registering the same one twice keeps a single entry.
			registered.put(layout, marker);
		}
	}

	/**
	 * Performs recursive layout calculations on 'component'.
	 */
	private static void layout(Component component) {
		// Results are reset first because every field below is accumulated with +=.
		component.focusChild = null;
		component.sumWidth = component.sumHeight = 0;
		component.visibleWidth = component.visibleHeight = 0;

		int xDown = 0;
		int nTmp4 = 0;
		int yDown = 0;
		int nTmp5 = 0;

		int nTmp6 = 0;
		int oMaxY = 0;
		int oMaxX = 0;
		int nTmp8 = 0;

		// walk up the parent chain accumulating sizes and offsets
		for (Component c = component; null != c; c = c.parent) {
			// The sums include the component itself and every ancestor. Example: content heights
			// 10, 20 and 5 up the chain give sumHeight 35.
			component.sumWidth += c.contentWidth;
			component.sumHeight += c.contentHeight;
			int nTmp11 = c.getPadding();
			yDown -= c.contentHeight - nTmp11;
			nTmp4 = Math.max(nTmp4, yDown);
			xDown -= c.contentWidth - nTmp11;
			nTmp5 = Math.max(nTmp5, xDown);
			if (null != c.parent) {
				nTmp6 = nTmp6 + (c.y + c.contentHeight - c.parent.y + nTmp11);
				oMaxY = Math.max(nTmp6, oMaxY);
				nTmp8 = nTmp8 + (c.x + c.contentWidth - c.parent.x + nTmp11);
				oMaxX = Math.max(nTmp8, oMaxX);
			}

			// accumulate the visible size up to the first component in the
			// hierarchy that has a margin set; that component becomes the
			// focus child and is laid out itself.
			if (null == component.focusChild) {
				component.visibleWidth += c.contentWidth;
				component.visibleHeight += c.contentHeight;

				// Margin index 0 is checked for horizontal components and 2 otherwise; -1 means
				// unset. The first component with a margin set becomes focusChild.
				if (-1 != c.margins[c.isHorizontal() ? 0 : 2]) {
					component.focusChild = c;
					if (c != component) {
						// Recursion only moves to a strict ancestor, so each call walks a shorter
						// chain and ends at the root.
						layout(component.focusChild);
					}
				}
			}
		}

		component.screenY = (-yDown + nTmp4);
		component.screenX = (-xDown + nTmp5);

		// The available size is the screen size minus the accumulated ancestor offsets and the
		// component's own screen position.
		component.height = (NavigationStack.height) - (-nTmp6 + oMaxY) - component.screenY;
		component.width = (NavigationStack.width) - (-nTmp8 + oMaxX) - component.screenX;
	}

	/**
	 * Compute 'dirty' set elements and their on-screen extents. The root
	 * ancestor component in 'dirty' hierarchies is the root of the subtree that
	 * needs to be re-painted.
	 */
	static void paint(Graphics2 paint, ContainerPanel panel) {
		synchronized (Component.lock) {
			// do nothing if we don't need to do anything
			if (0 == registered.size())
				return;

			// Step #1: Find root ancestor components from registered set
			// and copy their references into the 'dirty' hash table.

			Enumeration ruEn = registered.keys();

			nextRegistered: while (ruEn.hasMoreElements()) {
				Component last = (Component) ruEn.nextElement();
				Component ancestor = last;
				Component parent = last;

				// Climbs to the outermost registered ancestor, so one repaint of that subtree
				// covers all of its registered descendants.
				while (null != (parent = parent.parent)) {
					if (registered.containsKey(parent)) {
						ancestor = parent;
					}

					if (parent.isDescendantOf(last))
						continue nextRegistered;

					last = parent;
				}

				// Non-static ContainerPanels and components without an owner are dropped without
				// being repainted.
				if ((ancestor instanceof ContainerPanel && !ancestor.isStatic) || null == ancestor.owner) {
					continue;
				}
				dirty.put(ancestor, marker);
			}

			// Cleared even for dropped entries; they must be registered again to be repainted.
			registered.clear();

			// nothing else to do? might be right...
			if (0 == dirty.size())
				return;

			int minx = Integer.MAX_VALUE;
			int maxx = Integer.MIN_VALUE;
			int miny = Integer.MAX_VALUE;
			int maxy = Integer.MIN_VALUE;

			dirty.keys();

			Enumeration en = dirty.keys();

			// Step #2: if any child of the panel after the first has a
			// selection, repaint the panel's children within the combined
			// extents.

			boolean onScreen = false;
			ContainerPanel p = panel;
			// Starts at 1, so the first child never triggers the combined repaint. isActive keeps
			// the result for the last child checked.
			for (int i = 1; i < p.children.size(); i++) {
				p.isActive = ((Component) p.children.elementAt(i)).selectedCount > 0;

				if (p.isActive) {
					onScreen = true;
					break;
				}
			}

			if (onScreen) {
				while (en.hasMoreElements()) {
					Component layoutComp = (Component) en.nextElement();

					// make sure children are updated
					layout(layoutComp);

					minx = Math.min(layoutComp.screenX, minx);
					maxx = Math.max(layoutComp.screenX + layoutComp.width, maxx);
					miny = Math.min(layoutComp.screenY, miny);
					maxy = Math.max(layoutComp.screenY + layoutComp.height, maxy);
				}

				// One clip spans the union of all dirty extents, and the panel's children are
				// repainted through it.
				paint.setClip(minx, miny, maxx - minx, maxy - miny);
				panel.paintChildren(paint, 0);

			} else {
				// Step #3: Repaint each component in 'dirty' whose owner is
				// visible.
				while (en.hasMoreElements()) {
					Component layoutComp = (Component) en.nextElement();
					// make sure children are updated
					if (layoutComp.getOwner().isVisible()) {
						layout(layoutComp);

						minx = Math.min(layoutComp.screenX, minx);
						maxx = Math.max(layoutComp.screenX + layoutComp.width, maxx);
						miny = Math.min(layoutComp.screenY, miny);
						maxy = Math.max(layoutComp.screenY + layoutComp.height, maxy);

						paint.setClip(layoutComp.screenX, layoutComp.screenY, layoutComp.width,
								layoutComp.height);

						// paint the focus child instead of the component when
						// one was found during layout
						if (layoutComp.focusChild == layoutComp || null == layoutComp.focusChild) {
							paint.translate(layoutComp.sumWidth - layoutComp.contentWidth,
									layoutComp.sumHeight - layoutComp.contentHeight);
							layoutComp.paintSelf(paint);
							paint.translate(
									-(layoutComp.sumWidth - layoutComp.contentWidth),
									-(layoutComp.sumHeight - layoutComp.contentHeight));
						} else {
							Component child = layoutComp.focusChild;
							paint.translate(child.sumWidth - child.contentWidth, child.sumHeight
									- child.contentHeight);
							child.paintSelf(paint);
							paint.translate(-(child.sumWidth - child.contentWidth),
									-(child.sumHeight - child.contentHeight));
						}

						// Each component's paint must leave the translation at the origin, so the
						// next one starts from screen coordinates.
						if (!((paint.graphics.getTranslateX() == 0) && (paint.graphics
								.getTranslateY() == 0))) {
							paint.translate(-paint.graphics.getTranslateX(),
									-paint.graphics.getTranslateY());
						}
					}
				}
			}

			// The translation and full-screen clip are restored so later painting is unaffected by
			// this pass.
			paint.translate(-paint.graphics.getTranslateX(), -paint.graphics.getTranslateY());
			paint.setClip(0, 0, NavigationStack.width, NavigationStack.height);

			dirty.clear();
		}
	}

}
