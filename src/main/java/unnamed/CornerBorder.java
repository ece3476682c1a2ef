/*
 * Paints a three-pixel shadow on the right and bottom edges as one-pixel lines fading outward,
 * from alpha 0xcc to 0x66.
 */
package unnamed;

public final class CornerBorder extends Border {

    public CornerBorder() {
        super(3);
    }

    @Override
    public final void layoutContent(GraphicsWrapper gw, boolean isFocus, int width, int height) {
        
        final int Colour3 = 0x66c4c4c4;
        final int Colour2 = 0x99ababab;
        final int Colour1 = 0xcc8e8e8e;
        

        // For a 100 by 50 area, the right lines sit at x 97 to 99, start at y 5 to 7 and are each
        // 42 pixels long.
        GraphicsUtil.fillRect(gw, Colour1, width - 3, 5, 1, height - 8);
        GraphicsUtil.fillRect(gw, Colour2, width - 2, 6, 1, height - 8);
        GraphicsUtil.fillRect(gw, Colour3, width - 1, 7, 1, height - 8);

        GraphicsUtil.fillRect(gw, Colour1, 5, height - 3, width - 8, 1);
        GraphicsUtil.fillRect(gw, Colour2, 6, height - 2, width - 8, 1);
        GraphicsUtil.fillRect(gw, Colour3, 7, height - 1, width - 8, 1);

    }
}
