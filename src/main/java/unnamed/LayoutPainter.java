/*
 * Batches repaint requests. register records components in a pending set, and paintRegistered lays
 * them out and paints them in one pass. Both methods hold Component.lock, so a registration cannot
 * interleave with a paint pass. A pass reduces the pending set to visible branch roots in painted
 * and computes each root's position and clip with layoutItem. It then either repaints the owner's
 * layers over the union of those clips, or paints each root inside its own clip.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Common paint logic for component layouts.
 */
public final class LayoutPainter {
	/**
	 * Only the first paintedCount slots are in use, and the growth step always leaves at least one
	 * slot free.
	 */
	private static Component painted[] = new Component[8];
	
	/**
	 * Used as a set: each registered component maps to marker, so registering it twice keeps one
	 * entry.
	 */
	private static Hashtable pending = new Hashtable();
	private static int paintedCount = 0;
	private static final Object marker = new Object();
	
	public static void register(Component item) {
		synchronized (Component.lock) {
			pending.put(item, marker);
		}
	}

	/** Update layout metadata of the given item. */
	private static void layoutItem(Component item) {
		// The derived fields are reset because the loop adds into absoluteX/Y and targetX/Y, and a
		// null scrollTarget means no target has been found yet.
		item.scrollTarget = null;
		item.absoluteX = item.absoluteY = item.targetX = item.targetY = 0;
		
		int	offsetX = 0, offsetY = 0;
		int maxOffsetX = 0, maxOffsetY = 0;
		int	positionX = 0, maxPositionX = 0;
		int	positionY = 0, maxPositionY = 0;
		
		for (Component sub = item; sub != null; sub = sub.parent) {
			// accumulate the absolute position over all ancestors
			item.absoluteX += sub.x;
			item.absoluteY += sub.y;
			
			// narrow the visible area to the bounds of each ancestor, aware of spacing
			final int spacing = sub.getSpacing();
			// Example with zero spacing: an item at y=-20 inside a root at y=10 makes offsetY 20
			// and then 10, with maxOffsetY 20. clipY becomes 10, the parent's top, while absoluteY
			// is -10.
			offsetY -= sub.y - spacing;
			maxOffsetY = Math.max(maxOffsetY, offsetY);
			
			offsetX -= sub.x - spacing;
			maxOffsetX = Math.max(maxOffsetX, offsetX);
			
			if (sub.parent != null) {
				// Adds how far this level's bottom sits below its parent's bottom. For example, an
				// item 20 high at y=0 in a root 100 high gives positionY -80, so clipHeight
				// becomes screenHeight - 80 - clipY.
				positionY += sub.height + sub.y - ((Component) sub.parent).height + spacing;
				maxPositionY = Math.max(positionY, maxPositionY);
				positionX += sub.width + sub.x - ((Component) sub.parent).width + spacing;
				maxPositionX = Math.max(positionX, maxPositionX);
			}
			
			// determine the scroll target
			if (item.scrollTarget == null) {
				item.targetX += sub.x;
				item.targetY += sub.y;
				// The first level, starting with the item itself, whose scroll limit for its
				// orientation is not -1 becomes the target, and targetX/Y stop growing there. An
				// ancestor target is laid out as well so its clip is ready for painting; that call
				// finds itself first and does not recurse further.
				if (sub.scrollLimits[sub.isHorizontal() ? 0 : 2] != -1) {
					item.scrollTarget = sub;
					if (sub != item) { layoutItem(item.scrollTarget); }
				}
			}
		}
		
		item.clipY = -offsetY + maxOffsetY;
		item.clipX = -offsetX + maxOffsetX;
		item.clipHeight = CommandAction.screenHeight - (-positionY + maxPositionY) - item.clipY;
		item.clipWidth = CommandAction.screenWidth - (-positionX + maxPositionX) - item.clipX;
	}
	
	/** Paint all registered components. */
	static void paintRegistered(Graphics2 graphics, CommandAction actions, ItemOwner owner) {
		synchronized (Component.lock) {
			if (pending.size() == 0) { return; }
			
			// Select branch roots required for layout
			for (Enumeration e = pending.keys(); e.hasMoreElements(); ) {
				// top ends as the highest pending ancestor, or null when an ancestor excludes the
				// child on the path; i trails one level below item for that check.
				Component top = (Component) e.nextElement(), i = top;
				for (Component item = top; (item = item.parent) != null;) {
					if (pending.containsKey(item)) {
						top = item;
					}
					
					// Skip items that an ancestor excludes
					if (item.excludes(i)) { top = null; break; }
					i = item;
				}
				
				if (top != null) {
					// Only lay out parents which are currently visible
					if ((!(top instanceof ItemOwner) || top.shown) && top.container != null) {
						// Add the parent unless it is already there
						boolean unique = true;
						for (int j = 0; j < paintedCount; j++) {
							if (painted[j] == top) { unique = false; break; }
						}
						if (unique) {
							// The eighth root grows the array from 8 to 16 slots and copies the
							// seven roots already stored.
							if (++paintedCount >= painted.length) {
								Component[] array = new Component[painted.length << 1];
								System.arraycopy(painted, 0, array, 0, paintedCount - 1);
								painted = array;
							}
							painted[paintedCount - 1] = top;
						}
					}
				}
			}
			// Entries are consumed even when their root was hidden or excluded.
			pending.clear();
			
			if (paintedCount == 0) { return; }
			
			int	minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
			int	minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
			ItemOwner owner2 = owner;

			// A layer above the base with an overlay requires repainting the owner over the whole dirty area
			boolean fullRepaint = false;
			// Checks layers from index 1 and stops at the first one with overlayLevel above zero.
			// Each check is also written to owner2.hasOverlay; with fewer than two layers that
			// field is left unchanged.
			for (int i = 1; i < owner2.layers.size(); i++) {
				if (!(fullRepaint = (owner2.hasOverlay = (((Component) owner2.layers.elementAt(i)).overlayLevel > 0)))) { continue; }
				break;
			}
			if (fullRepaint) {
				for (int i = 0; i < paintedCount; i++) {
					Component component = painted[i];
					layoutItem(component);
					minX = Math.min(component.clipX, minX);
					maxX = Math.max(component.clipX + component.clipWidth, maxX);
					minY = Math.min(component.clipY, minY);
					maxY = Math.max(component.clipY + component.clipHeight, maxY);
				}
				// The clip is one rectangle around all root clips, so clips at x 0..40 and
				// 100..120 give 0..120, gap included.
				graphics.setClip(minX, minY, maxX - minX, maxY - minY);
				owner.paintLayers(graphics, 0);
			} else {
				for (int i = 0; i < paintedCount; i++) {
					Component top = painted[i];
					if (top.getScreen().isActive()) {
						layoutItem(top);
						// The clip is saved so the per-root intersection can be undone before the
						// next root.
						int clipX = graphics.target.getClipX(), clipY = graphics.target.getClipY(),
							clipWidth = graphics.target.getClipWidth(), clipHeight = graphics.target.getClipHeight();
				
						minX = Math.min(top.clipX, minX);
						maxX = Math.max(top.clipX + top.clipWidth, maxX);
						minY = Math.min(top.clipY, minY);
						maxY = Math.max(top.clipY + top.clipHeight, maxY);
						graphics.clipRect(top.clipX, top.clipY, top.clipWidth, top.clipHeight);
						// When the scroll target is an ancestor, that ancestor is painted instead,
						// still inside the root's clip.
						if (top.scrollTarget != top && top.scrollTarget != null) { top = top.scrollTarget; }
						// Moves the origin to the parent of the painted component, so its paint
						// call draws at its own x and y.
						graphics.translate(top.absoluteX - top.x, top.absoluteY - top.y);
						top.paint(graphics);
						graphics.translate(-(top.absoluteX - top.x), -(top.absoluteY - top.y));
						if (graphics.target.getTranslateX() != 0 || graphics.target.getTranslateY() != 0) {
							graphics.translate(-graphics.target.getTranslateX(), -graphics.target.getTranslateY());						
						}
						graphics.setClip(clipX, clipY, clipWidth, clipHeight);
					}
				}
			}
			
			// restore the full screen clip for further operations on the graphics instance
			graphics.translate(-graphics.target.getTranslateX(), -graphics.target.getTranslateY());
			graphics.setClip(0, 0, CommandAction.screenWidth, CommandAction.screenHeight);
			
			// Stale references beyond the count stay in the array until they are overwritten.
			paintedCount = 0;
		}
	}
}
