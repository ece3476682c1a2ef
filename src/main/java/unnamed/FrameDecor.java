/*
 * Paints the right and bottom edges of a frame as three adjacent one-pixel tinted lines each, and
 * ignores the active flag.
 */
package unnamed;

/**
 * Custom Border implementation for framed windows.
 */
public final class FrameDecor extends Border {
    public FrameDecor() { super(3); }

    public final void paintFrame(Graphics2 g,
                                 boolean isActive,
                                 int width,
                                 int height) {
        final int topLightColor = 0x66C4C4C4;
        final int bottomDarkColor = 0x99ABABAB;
        final int bottomLightColor = 0xCC8E8E8E;
        // Each line steps one pixel outward and starts one pixel later, so width 100 gives columns
        // 97, 98 and 99 starting at y 5, 6 and 7; every line is height-8 long.
        ImageUtil.drawTinted(g, bottomLightColor, width-3, 5, 1, height-8);
        ImageUtil.drawTinted(g, bottomDarkColor, width-2, 6, 1, height-8);
        ImageUtil.drawTinted(g, topLightColor, width-1, 7, 1, height-8);
        ImageUtil.drawTinted(g, bottomLightColor, 5, height-3, width-8, 1);
        ImageUtil.drawTinted(g, bottomDarkColor, 6, height-2, width-8, 1);
        ImageUtil.drawTinted(g, topLightColor, 7, height-1, width-8, 1);
    }
}
