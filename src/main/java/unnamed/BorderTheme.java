/*
 * Paints a three-strip shadow along the right and bottom edges of a width-by-height area, with the
 * darkest strip innermost.
 */
package unnamed;

public final class BorderTheme extends Theme
{
    public BorderTheme()
    {
        super(3);
    }

    public final void paint(Painter painter, boolean selected, int width, int height)
    {
        int lightColor = 0x66c4c4c4;
        int midColor = 0x99ababab;
        int darkColor = 0xcc8e8e8e;
        // Three-step shadow along the right and bottom edges
        GraphicsUtil.fillRect(painter, darkColor, width - 3, 5, 1, height - 8);
        // Each outer strip moves one pixel out and one pixel along, so with width 100 and height
        // 50 the columns sit at x 97, 98 and 99, start at y 5, 6 and 7, and are each 42 pixels
        // tall.
        GraphicsUtil.fillRect(painter, midColor, width - 2, 6, 1, height - 8);
        GraphicsUtil.fillRect(painter, lightColor, width - 1, 7, 1, height - 8);
        GraphicsUtil.fillRect(painter, darkColor, 5, height - 3, width - 8, 1);
        GraphicsUtil.fillRect(painter, midColor, 6, height - 2, width - 8, 1);
        GraphicsUtil.fillRect(painter, lightColor, 7, height - 1, width - 8, 1);
    }
}
