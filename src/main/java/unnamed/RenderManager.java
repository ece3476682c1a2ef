/*
 * Collects dirty widgets and repaints them in one pass, with register and paintAll excluding each
 * other through Widget.lock. paintAll reduces each recorded widget to its outermost dirty
 * ancestor, queues those with a host in pending, and clears the set before painting. It then
 * either clips to the union of all queued bounds and repaints every panel, or clips and paints
 * each queued widget on its own. computeBounds supplies the screen position and clip rectangle
 * both paths use.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Queued repainting of dirty components.
 */
public final class RenderManager {

    /**
     * Only the first pendingCount slots are live; paintAll grows the array by doubling.
     */
    private static Widget[] pending;

    static {

        pending = new Widget[8];
    }

    /**
     * Used as a set: keys are dirty widgets and every value is PRESENT, so registering a widget
     * twice keeps one entry.
     */
    private static Hashtable dirtyItems = new Hashtable();

    private static int pendingCount = 0;

    private static final Object PRESENT = new Object();

/**
 * Add the given component to the dirty items set, which is processed and cleared by paintAll.
 */
    public static void register(final Widget e) {

        synchronized (Widget.lock) {

            dirtyItems.put(e, PRESENT);

        }
    }

    /**
     * Fills in the absolute position, clip rectangle and scratchRef in one walk to the root.
     * dirtyMinX/Y are the clip corner, while dirtyMaxX/Y are its width and height, as paintAll's
     * clipRect and sums show. E.g. with no insets, a widget at posY 10 and 20 high inside a root
     * 320 high on a 320-pixel screen gets dirtyMinY 10 and dirtyMaxY 20.
     */
    private static void computeBounds(final Widget entity) {

        entity.scratchRef = null;
        entity.absoluteX = 0;
        entity.absoluteY = 0;
        entity.refOffsetX = 0;
        entity.refOffsetY = 0;

        int x1 = 0;
        int y1 = 0;

        int minX = 0;
        int minY = 0;

        Widget itr = entity;
        int px = 0;
        int py = 0;

        int pw = 0;
        int ph = 0;

        do {
            entity.absoluteX += itr.posX;
            entity.absoluteY += itr.posY;

            int borderInset = itr.getBorderInset();

            // Running total of inset minus posY; its largest positive value raises dirtyMinY. E.g.
            // posY -30 under a parent at posY 40 with inset 3 gives -py 7 and y1 30, so dirtyMinY
            // is 37.
            py -= itr.posY - borderInset;
            y1 = Math.max(y1, py);

            px -= itr.posX - borderInset;
            x1 = Math.max(x1, px);

            if (itr.parent != null) {
                // Running sum of height plus posY minus the parent's height plus inset; its
                // largest positive value is subtracted from the clip height.
                ph += itr.height + itr.posY - itr.parent.height + borderInset;
                minY = Math.max(ph, minY);

                pw += itr.width + itr.posX - itr.parent.width + borderInset;
                minX = Math.max(pw, minX);
            }

            // scratchRef becomes the first item, starting with the widget itself, whose colors
            // entry for its focus state is not -1. refOffset sums positions up to and including
            // that item. An ancestor gets its own bounds computed so that paintAll can translate
            // by its absoluteX/Y.
            if (entity.scratchRef == null) {

                entity.refOffsetX += itr.posX;
                entity.refOffsetY += itr.posY;

                int colour = itr.colors[itr.isFocusedItem() ? 0 : 2];

                if (colour != -1) {

                    entity.scratchRef = itr;

                    if (entity.scratchRef != entity) {
                        computeBounds(entity.scratchRef);
                    }

                }
            }

        } while ((itr = itr.parent) != null);

        entity.dirtyMinY = -py + y1;
        entity.dirtyMinX = -px + x1;
        entity.dirtyMaxY = MainCanvas.screenHeight - (-ph + minY) - entity.dirtyMinY;
        entity.dirtyMaxX = MainCanvas.screenWidth - (-pw + minX) - entity.dirtyMinX;
    }

/**
 * Render queued dirty items.
 */
    static void paintAll(final GraphicsWrapper2 g, final MainCanvas screen, final PanelContainer panel) {

        synchronized (Widget.lock) {

            if (dirtyItems.size() == 0) {
                return;
            }

            // add all dirty root members into queue
            items:
            for (Enumeration enumeration = dirtyItems.keys(); enumeration.hasMoreElements();) {

                Widget entity;

                Widget topItem = entity = (Widget) enumeration.nextElement();

                Widget childItem = entity;

                Widget itr = entity;

                // topItem ends as the outermost dirty ancestor, so a dirty child and its dirty
                // parent queue only the parent. The entity is dropped when an ancestor's
                // acceptsFocusFrom returns true for the link below it.
                while ((itr = itr.parent) != null) {

                    if (dirtyItems.containsKey(itr)) {
                        topItem = itr;
                    }

                    if (itr.acceptsFocusFrom(childItem)) {
                        continue items;
                    }

                    childItem = itr;
                }

                if (topItem instanceof PanelContainer && !topItem.focusable) {
                    continue;
                }

                if (topItem.host != null) {
                    boolean found = false;

                    for (int i = 0; i < pendingCount; i++) {
                        if (pending[i] == topItem) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        // Grows before the slot is written: with 8 slots and 7 entries, the count
                        // reaches 8, the array doubles to 16, the 7 old entries are copied and the
                        // new one goes to index 7.
                        if (++pendingCount >= pending.length) {
                            Widget[] grown = new Widget[pending.length << 1];
                            System.arraycopy(pending, 0, grown, 0, pendingCount - 1);
                            pending = grown;
                        }

                        pending[pendingCount - 1] = topItem;
                    }
                }
            }

            // Cleared before painting, so a widget registered during painting by this thread,
            // which already holds the reentrant lock, stays for the next call.
            dirtyItems.clear();

            if (pendingCount != 0) {
                int boundsMinX = Integer.MAX_VALUE;
                int boundsMinY = Integer.MAX_VALUE;
                int boundsMaxX = Integer.MIN_VALUE;
                int boundsMaxY = Integer.MIN_VALUE;

                PanelContainer c = panel;
                boolean locked = false;

                // Panel 0 is never checked; the first later panel with children stops the loop,
                // and c.locked keeps the value of the last panel checked.
                for (int i = 1, cnt = c.panels.size(); i < cnt; i++) {
                    locked = c.locked = ((Widget) c.panels.elementAt(i)).childCount > 0;
                    if (locked) {
                        break;
                    }
                }

                // Clips to the union of all queued rectangles, e.g. rows 10 to 29 and 50 to 59
                // give a clip from 10 that is 50 high, then repaints every panel.
                if (locked) {
                    for (int i = 0; i < pendingCount; i++) {

                        Widget entity;

                        computeBounds(entity = pending[i]);

                        boundsMinX = Math.min(entity.dirtyMinX, boundsMinX);
                        boundsMaxX = Math.max(entity.dirtyMinX + entity.dirtyMaxX, boundsMaxX);
                        boundsMinY = Math.min(entity.dirtyMinY, boundsMinY);
                        boundsMaxY = Math.max(entity.dirtyMinY + entity.dirtyMaxY, boundsMaxY);
                    }

                    g.setClip(boundsMinX, boundsMinY, boundsMaxX - boundsMinX, boundsMaxY - boundsMinY);

                    panel.paintPanels(g, 0);

                } else {
                    for (int i = 0; i < pendingCount; i++) {

                        Widget entity;

                        // Only this path skips widgets whose host is not focusable.
                        if (!(entity = pending[i]).getHost().isFocusable()) {
                            continue;
                        }

                        computeBounds(entity);

                        int mnx = g.graphics.getClipX();
                        int mny = g.graphics.getClipY();
                        int mxx = g.graphics.getClipWidth();
                        int mxy = g.graphics.getClipHeight();

                        g.clipRect(entity.dirtyMinX, entity.dirtyMinY, entity.dirtyMaxX,
                                          entity.dirtyMaxY);

                        if (entity.scratchRef != entity && entity.scratchRef != null) {
                            Widget ref = entity.scratchRef;

                            // Absolute position minus the item's own posX/posY is its parent's
                            // screen origin, where the item's paint expects to start.
                            g.translate(ref.absoluteX - ref.posX, ref.absoluteY - ref.posY);
                            ref.paint(g);
                            g.translate(-(ref.absoluteX - ref.posX), -(ref.absoluteY - ref.posY));

                        } else {
                            g.translate(entity.absoluteX - entity.posX, entity.absoluteY - entity.posY);
                            entity.paint(g);
                            g.translate(-(entity.absoluteX - entity.posX), -(entity.absoluteY - entity.posY));
                        }

                        // Clears any translation that paint left behind before the saved clip is
                        // restored.
                        if (g.graphics.getTranslateX() != 0 || g.graphics.getTranslateY() != 0) {
                            g.translate(-g.graphics.getTranslateX(), -g.graphics.getTranslateY());
                        }

                        g.setClip(mnx, mny, mxx, mxy);
                    }
                }

                // Leaves the graphics untranslated, with a full-screen clip and an empty queue for
                // the next call; the early return above skips this and the gc call.
                g.translate(-g.graphics.getTranslateX(), -g.graphics.getTranslateY());
                g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);

                pendingCount = 0;
            }
        }

        System.gc();
    }

}
