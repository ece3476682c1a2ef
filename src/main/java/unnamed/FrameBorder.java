/*
 * Draws three translucent one-pixel lines along the right and bottom edges of a w-by-h area, each
 * line stepped one pixel down and right from the last.
 */
package unnamed;

public final class FrameBorder extends BorderPainter {

    public FrameBorder() {
        super(3);
    }

    public final void paintBorder(GraphicsContext g, int w, int h) {
        // For h = 40, the right-edge lines start at y = 5, 6 and 7 and each runs 32 pixels tall.
        UiUtils.fillTranslucentRect(g, -863072626, w - 3, 5, 1, h - 8);
        UiUtils.fillTranslucentRect(g, -1716802645, w - 2, 6, 1, h - 8);
        UiUtils.fillTranslucentRect(g, 1724171460, w - 1, 7, 1, h - 8);
        UiUtils.fillTranslucentRect(g, -863072626, 5, h - 3, w - 8, 1);
        UiUtils.fillTranslucentRect(g, -1716802645, 6, h - 2, w - 8, 1);
        UiUtils.fillTranslucentRect(g, 1724171460, 7, h - 1, w - 8, 1);
    }
}
