/*
 * Paints a one-pixel black outline around a w by h area and, when f is set, first draws two nested
 * light-blue rings just inside it.
 */
package unnamed;

public final class FrameBorderStyle extends Border {

    public FrameBorderStyle() {

        super(3);

    }

    public final void layoutContent(GraphicsWrapper g, boolean f, int w, int h) {

        final int focusedBorderColor = 0xbbcde1;

        if (f) {
            g.setColor(focusedBorderColor);
            g.drawRect(1, 1, w - 3, h - 3);
            g.drawRect(2, 2, w - 5, h - 5);
        }

        g.setColor(0x000000);
        g.drawRect(0, 0, w - 1, h - 1);
    }

}
