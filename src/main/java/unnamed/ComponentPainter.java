/*
 * Batches repaint requests. queueForLayout adds widgets to a set under Widget.LOCK, and
 * paintPending later reduces that set to distinct roots. For each root it computes the absolute
 * position and visible on-screen rectangle, then paints. If any child of the list panel after its
 * first has children, it clips to the union of all rectangles and repaints the list panel from the
 * lowest queued index. Otherwise each root renders under its own clip and translation. After each
 * pass the queue is emptied and the translation and clip reset to the full device.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Repaint queue management: collects widgets queued for repaint and paints their
 * dirty regions.
 */
public final class ComponentPainter {

    /**
     * Distinct roots gathered for the current pass; only the first clipCount entries are live, and
     * the array doubles when full.
     */
    private static Widget[] pendingRoots = new Widget[8];

    /**
     * Used as a set: keys are the queued widgets and every value is PRESENT_MARKER, so queuing a
     * widget twice stores it once.
     */
    private static Hashtable pendingRoots2 = new Hashtable();

    private static int clipCount = 0;

    private static final Object PRESENT_MARKER = new Object();

    public static void queueForLayout(Widget widget) {
        synchronized (Widget.LOCK) {
            pendingRoots2.put(widget, PRESENT_MARKER);
        }
    }

    /**
     * Climbs from the widget to the top ancestor, summing positions into savedX and savedY. l1
     * through l8 track how far the chain pokes past each parent's edges, less insets. For example,
     * a widget at posY 20, height 50, inside a root of height 100 on a 320-pixel device: l1 ends
     * at -20 with l2 0, so dirtyTop is 20. l5 is -30 with l6 0, so dirtyBottom is 320 - 30 - 20 =
     * 270.
     */
    private static void layoutChildren(Widget topWidget) {
        int l1 = 0;
        int l2 = 0;
        int l3 = 0;
        int l4 = 0;
        int l5 = 0;
        int l6 = 0;
        int l7 = 0;
        int l8 = 0;
        topWidget.lastFocused = null;
        topWidget.savedX = topWidget.savedY = topWidget.savedWidth = topWidget.savedHeight = 0;
        for (Widget currentWidget = topWidget; currentWidget != null; currentWidget = currentWidget.parent) {
            topWidget.savedX += currentWidget.posX;
            topWidget.savedY += currentWidget.posY;
            int inset = currentWidget.getInset();
            l1 -= currentWidget.posY - inset;
            l2 = Math.max(l2, l1);
            l3 -= currentWidget.posX - inset;
            l4 = Math.max(l4, l3);
            if (currentWidget.parent != null) {
                l5 += (currentWidget.height + currentWidget.posY) - currentWidget.parent.height + inset;
                l6 = Math.max(l5, l6);
                l7 += (currentWidget.width + currentWidget.posX) - currentWidget.parent.width + inset;
                l8 = Math.max(l7, l8);
            }
            if (topWidget.lastFocused == null) {
                topWidget.savedWidth += currentWidget.posX;
                topWidget.savedHeight += currentWidget.posY;
                // The stateColors index is 0 for a focus target and 2 otherwise; the first widget
                // in the chain whose entry isn't -1 becomes lastFocused, and its own rectangle is
                // computed by recursion.
                if (currentWidget.stateColors[currentWidget.isFocusTarget() ? 0 : 2] != -1) {
                    topWidget.lastFocused = currentWidget;
                    if (currentWidget != topWidget)
                        layoutChildren(topWidget.lastFocused);
                }
            }
        }
        topWidget.dirtyTop = -l1 + l2;
        topWidget.dirtyLeft = -l3 + l4;
        topWidget.dirtyBottom = Device.height - (-l5 + l6) - topWidget.dirtyTop;
        topWidget.dirtyRight = Device.width - (-l7 + l8) - topWidget.dirtyLeft;
    }

    static void paintPending(GraphicsWrapper graphics, Device device, ListPanel listPanel) {
        synchronized (Widget.LOCK) {
            if (pendingRoots2.size() == 0)
                return;
            Enumeration enumeration = pendingRoots2.keys();
            nextLoop:
            while (enumeration.hasMoreElements()) {
                // For each queued widget, its ancestors are climbed: a queued ancestor replaces it
                // as the root, and if any ancestor's canYieldFocus accepts the child below it, the
                // widget is skipped entirely.
                Widget lowestFocused = (Widget) enumeration.nextElement();
                Widget ancestor = lowestFocused;
                Widget previous = lowestFocused;
                while ((ancestor = ancestor.parent) != null) {
                    if (pendingRoots2.containsKey(ancestor))
                        lowestFocused = ancestor;
                    if (ancestor.canYieldFocus(previous))
                        continue nextLoop;
                    previous = ancestor;
                }

                // A ListPanel root paints only when focused, and a root with no owner is never
                // painted.
                if (lowestFocused instanceof ListPanel && !lowestFocused.focused)
                    continue;
                if (lowestFocused.owner == null)
                    continue;
                // A root reached from several queued widgets is collected once.
                for (int k1 = 0; k1 < clipCount; k1++)
                    if (pendingRoots[k1] == lowestFocused)
                        continue nextLoop;

                // clipCount is incremented first, so the copy moves the clipCount - 1 entries
                // already stored; the eighth root grows the array from 8 to 16 after copying 7.
                if (++clipCount >= pendingRoots.length) {
                    Widget awidget[] = new Widget[pendingRoots.length << 1];
                    System.arraycopy(pendingRoots, 0, awidget, 0, clipCount - 1);
                    pendingRoots = awidget;
                }
                pendingRoots[clipCount - 1] = lowestFocused;
            }

            pendingRoots2.clear();
            if (clipCount == 0)
                return;
            int minLeft = 0x7fffffff;
            int maxRight = 0x80000000;
            int minTop = 0x7fffffff;
            int maxBottom = 0x80000000;
            boolean locked = false;
            // The scan starts at index 1, so the first child of children2 never selects the
            // list-panel path; listPanel.locked keeps the last value tested.
            for (int k2 = 1; k2 < listPanel.children2.size(); k2++) {
                listPanel.locked = ((Widget) listPanel.children2.elementAt(k2)).childCount > 0;
                if (listPanel.locked) {
                    locked = true;
                    break;
                }
            }

            if (!locked) {
                for (int l2 = 0; l2 < clipCount; l2++) {
                    Widget widget1;
                    // Roots whose owner reports no need to paint are skipped.
                    if (!(widget1 = pendingRoots[l2]).getOwner().needsPaint())
                        continue;
                    layoutChildren(widget1);
                    // The current clip is saved and restored after this root, because clipRect
                    // only narrows the clip to the dirty rectangle.
                    int clipX = graphics.graphics.getClipX();
                    int clipY = graphics.graphics.getClipY();
                    int clipW = graphics.graphics.getClipWidth();
                    int clipH = graphics.graphics.getClipHeight();
                    minLeft = Math.min(widget1.dirtyLeft, minLeft);
                    maxRight = Math.max(widget1.dirtyLeft + widget1.dirtyRight, maxRight);
                    minTop = Math.min(widget1.dirtyTop, minTop);
                    maxBottom = Math.max(widget1.dirtyTop + widget1.dirtyBottom, maxBottom);
                    graphics.clipRect(widget1.dirtyLeft, widget1.dirtyTop, widget1.dirtyRight, widget1.dirtyBottom);
                    // Rendering starts at lastFocused when it is an ancestor, shifted by its
                    // absolute position minus its own offset.
                    if (widget1.lastFocused != widget1 && widget1.lastFocused != null)
                        widget1 = widget1.lastFocused;
                    graphics.translate(widget1.savedX - widget1.posX, widget1.savedY - widget1.posY);
                    widget1.render(graphics);
                    graphics.translate(-(widget1.savedX - widget1.posX), -(widget1.savedY - widget1.posY));
                    // Clears any translation left behind by render before the next root.
                    if (graphics.graphics.getTranslateX() != 0 || graphics.graphics.getTranslateY() != 0)
                        graphics.translate(-graphics.graphics.getTranslateX(), -graphics.graphics.getTranslateY());
                    graphics.setClipRegion(clipX, clipY, clipW, clipH);
                }

            }
            else {
                int startIndex = Integer.MAX_VALUE;
                for (int k = 0; k < clipCount; k++) {
                    if (listPanel.indexOfChild(pendingRoots[k]) != -1)
                        startIndex = Math.min(listPanel.indexOfChild(pendingRoots[k]), startIndex);
                }

                // When no queued root is a direct child of the list panel, repainting starts at
                // index 0.
                if (startIndex == 0x7fffffff)
                    startIndex = 0;
                for (int j3 = 0; j3 < clipCount; j3++) {
                    Widget widget2;
                    layoutChildren(widget2 = pendingRoots[j3]);
                    minLeft = Math.min(widget2.dirtyLeft, minLeft);
                    maxRight = Math.max(widget2.dirtyLeft + widget2.dirtyRight, maxRight);
                    minTop = Math.min(widget2.dirtyTop, minTop);
                    maxBottom = Math.max(widget2.dirtyTop + widget2.dirtyBottom, maxBottom);
                }

                // The clip becomes the bounding box of every root's dirty rectangle.
                graphics.setClipRegion(minLeft, minTop, maxRight - minLeft, maxBottom - minTop);
                listPanel.paintFrom(graphics, startIndex);
            }
            // Translation, clip and clipCount are reset here for both paths, ready for the next
            // pass.
            graphics.translate(-graphics.graphics.getTranslateX(), -graphics.graphics.getTranslateY());
            graphics.setClipRegion(0, 0, device.width, device.height);
            clipCount = 0;
        }
    }

}
