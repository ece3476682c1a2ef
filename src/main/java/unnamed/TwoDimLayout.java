/*
 * Border that outlines the area in color 0; subtracting 1 keeps the right and bottom lines inside
 * it.
 */
package unnamed;

public final class TwoDimLayout extends Border {

    public TwoDimLayout() {
        super(1);
    }

    public final void layoutContent(GraphicsWrapper graphics, boolean focused, int width, int height) {
        graphics.setColor(0);
        graphics.drawRect(0, 0, width - 1, height - 1);
    }
}
