/*
 * Collects components marked for repaint and redraws them later in one pass under
 * Component.treeLock. markDirty only records a component. repaintDirty reduces the marked set to
 * the outermost dirty components worth painting and runs layoutTree on each to get its absolute
 * origin and on-screen clip. It then either repaints the whole screen inside the union of those
 * clips or repaints each component alone. Both tables are shared static state, so the lock must be
 * held whenever they are read or changed.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class DirtyRegionPainter {
    /**
     * Used as a set: keys are components waiting for repaintDirty and the value is always marker,
     * so marking the same component twice keeps one entry.
     */
    private static Hashtable dirtyItems = new Hashtable();
    /**
     * Per-pass set of the components actually painted; it is filled and cleared inside a single
     * repaintDirty call.
     */
    private static Hashtable paintQueue = new Hashtable();
    private static final Object marker = new Object();

    /**
     * Holds the tree lock so a mark cannot interleave with repaintDirty enumerating and clearing
     * the same table.
     */
    public static void markDirty(Component component) {
        synchronized (Component.treeLock) {
            DirtyRegionPainter.dirtyItems.put(component, marker);
        }
    }

    // Computes the absolute position and the visible clip rectangle of a component,
    // and the nearest ancestor (or itself) that paints an opaque background.
    private static void layoutTree(Component root) {
        // All results are written back onto root, so the outputs are reset first; cachedChild
        // stays null unless an opaque component is found on the way up.
        root.cachedChild = null;
        root.dirtyY1 = 0;
        root.dirtyX1 = 0;
        root.dirtyY2 = 0;
        root.dirtyX2 = 0;
        int maxX = 0;
        int offsetX = 0;
        int maxY = 0;
        int offsetY = 0;
        int heightOverflow = 0;
        int maxHeightOverflow = 0;
        int widthOverflow = 0;
        int maxWidthOverflow = 0;

        Component current = root;
        while (current != null) {
            // dirtyY1 collects the sum of x and dirtyX1 the sum of y over root and every ancestor,
            // giving root's absolute origin.
            root.dirtyY1 += current.x;
            root.dirtyX1 += current.y;
            int borderSize = current.getBorderSize();
            // maxX and maxY hold minus the running sum of (offset minus border), and offsetX and
            // offsetY keep the largest value seen, floored at 0. Example: a child at y = -20 with
            // border 0 inside a parent at y = 5 with border 2 gives maxX 20 then 17 and offsetX
            // 20, so clipY = -17 + 20 = 3 instead of -17, cutting off the part above the parent.
            maxX -= current.y - borderSize;
            offsetX = Math.max(offsetX, maxX);
            maxY -= current.x - borderSize;
            offsetY = Math.max(offsetY, maxY);

            if (current.parent != null) {
                // Accumulates how far each level's bottom and right edges reach past its parent's,
                // with the border added; the largest running overflow minus the final total is
                // later taken off the screen height and width.
                maxHeightOverflow = Math.max(heightOverflow += current.height + current.y - current.parent.height + borderSize, maxHeightOverflow);
                maxWidthOverflow = Math.max(widthOverflow += current.width + current.x - current.parent.width + borderSize, maxWidthOverflow);
            }

            // Only until an opaque component is found: dirtyY2 and dirtyX2 sum the offsets up to
            // and including that component.
            if (root.cachedChild == null) {
                root.dirtyY2 += current.x;
                root.dirtyX2 += current.y;

                // A focus root's background colour sits in slot 0 and any other component's in
                // slot 2; -1 in that slot means no background is painted.
                int colorIndex = current.isFocusRoot() ? 0 : 2;
                if (current.colors[colorIndex] != -1) {
                    root.cachedChild = current;
                    if (current != root) {
                        // Lays out the opaque ancestor too, so repaintDirty can use that
                        // ancestor's own absolute origin when painting it in root's place.
                        DirtyRegionPainter.layoutTree(root.cachedChild);
                    }
                }
            }

            current = current.parent;
        }

        root.clipY = -maxX + offsetX;
        root.clipX = -maxY + offsetY;
        root.clipHeight = MainCanvas.screenHeight - (-heightOverflow + maxHeightOverflow) - root.clipY;
        root.clipWidth = MainCanvas.screenWidth - (-widthOverflow + maxWidthOverflow) - root.clipX;
    }

    /**
     * Does nothing when nothing is marked. A pass that paints ends with the translation back at
     * 0,0, the clip reset to the full screen and both tables empty.
     */
    static void repaintDirty(GraphicsWrapper g, Panel screen) {
        Object localObject = null;
        int boundMinX = Integer.MAX_VALUE;
        int boundMaxX = Integer.MIN_VALUE;
        int boundMinY = Integer.MAX_VALUE;
        int boundMaxY = Integer.MIN_VALUE;
        boolean has2x = false;

        synchronized (Component.treeLock) {
            if (dirtyItems.size() == 0) {
                return;
            }

            Enumeration keys = dirtyItems.keys();
            block10: while (keys.hasMoreElements()) {
                Component c = (Component) keys.nextElement();
                Component bestAncestor = c;
                Component previous = c;

                // Walks up to the top: a dirty ancestor replaces c so only the outermost dirty
                // component is queued, and if any ancestor acceptsFocusFrom the child below it,
                // the component is dropped from this pass.
                while ((bestAncestor = bestAncestor.parent) != null) {
                    if (dirtyItems.containsKey(bestAncestor)) {
                        c = bestAncestor;
                    }
                    if (bestAncestor.acceptsFocusFrom(previous)) {
                        continue block10;
                    }
                    previous = bestAncestor;
                }

                // Non-focusable panels and components with no container are not queued; the
                // paintQueue table drops duplicates when several dirty children collapse onto the
                // same ancestor.
                if (c instanceof Panel && !c.focusable || c.container == null) {
                    continue;
                }
                paintQueue.put(c, marker);
            }

            // Marks are consumed even for dropped components, so a later markDirty is needed to
            // paint them.
            dirtyItems.clear();
            if (paintQueue.size() == 0) {
                return;
            }

            Enumeration it = paintQueue.keys();
            Panel focusAncestor = screen;
            // Starts at index 1: if any later entry of the screen's children2 has children, the
            // whole screen is repainted. locked ends true when one is found, false otherwise, and
            // is left as is when there are fewer than two entries.
            for (int i = 1; i < focusAncestor.children2.size(); ++i) {
                Component item = (Component) focusAncestor.children2.elementAt(i);
                focusAncestor.locked = item.childCount > 0;
                if (!focusAncestor.locked) continue;
                has2x = true;
                break;
            }

            if (has2x) {
                while (it.hasMoreElements()) {
                    Component item = (Component) it.nextElement();
                    DirtyRegionPainter.layoutTree(item);

                    boundMinX = Math.min(item.clipX, boundMinX);
                    boundMaxX = Math.max(item.clipX + item.clipWidth, boundMaxX);
                    boundMinY = Math.min(item.clipY, boundMinY);
                    boundMaxY = Math.max(item.clipY + item.clipHeight, boundMaxY);
                }
                // One clip covers the union of all queued clips, e.g. clips (0,10,50,20) and
                // (40,0,30,15) as x,y,w,h give (0,0,70,30); the screen is then repainted from its
                // first child.
                g.setClip(boundMinX, boundMinY, boundMaxX - boundMinX, boundMaxY - boundMinY);
                screen.paintChildrenFrom(g, 0);
            } else {
                while (it.hasMoreElements()) {
                    Component item = (Component) it.nextElement();
                    // Components whose container is not focusable are skipped in this per-item
                    // path.
                    if (!item.getContainer().isFocusable()) continue;

                    DirtyRegionPainter.layoutTree(item);

                    boundMinX = Math.min(item.clipX, boundMinX);
                    boundMaxX = Math.max(item.clipX + item.clipWidth, boundMaxX);
                    boundMinY = Math.min(item.clipY, boundMinY);
                    boundMaxY = Math.max(item.clipY + item.clipHeight, boundMaxY);

                    g.setClip(item.clipX, item.clipY, item.clipWidth, item.clipHeight);
                    Component paintTarget = null;
                    if (item.cachedChild != item && item.cachedChild != null) {
                        paintTarget = item.cachedChild;
                        // The translation is the absolute origin minus the component's own x and
                        // y, i.e. its parent's absolute origin. The opaque ancestor is painted in
                        // place of the item so its background is redrawn beneath it.
                        g.translate(paintTarget.dirtyY1 - paintTarget.x, paintTarget.dirtyX1 - paintTarget.y);
                        paintTarget.paint(g);
                        g.translate(-(paintTarget.dirtyY1 - paintTarget.x), -(paintTarget.dirtyX1 - paintTarget.y));
                    } else {
                        g.translate(item.dirtyY1 - item.x, item.dirtyX1 - item.y);
                        item.paint(g);
                        g.translate(-(item.dirtyY1 - item.x), -(item.dirtyX1 - item.y));
                    }

                    // Any translation left by paint is undone before the next item, whose own
                    // translation assumes 0,0.
                    if (g.graphics.getTranslateX() == 0 && g.graphics.getTranslateY() == 0) continue;
                    g.translate(-g.graphics.getTranslateX(), -g.graphics.getTranslateY());
                }
            }

            g.translate(-g.graphics.getTranslateX(), -g.graphics.getTranslateY());
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            paintQueue.clear();
            return;
        }
    }
}
