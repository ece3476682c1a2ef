/*
 * Abstract text renderer: subclasses supply drawing and measuring, and two final helpers turn an
 * anchor's horizontal bits into a coordinate before delegating to them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class TextRenderer2
{
    public abstract void drawString(GraphicsWrapper2 canvas, String text, int x, int y, int anchor);

    public abstract void drawStringBox(GraphicsWrapper2 canvas, String text, int x, int width, int y, int height, int anchor);

    /** Draws at the first position for LEFT, the second for RIGHT, otherwise between them. */
    public final void drawAligned(GraphicsWrapper2 canvas, String text, int width, int height, int y, int anchor)
    {
        // LEFT is tested first, so an anchor with both LEFT and RIGHT bits is drawn at the first
        // position; the anchor itself is passed through unchanged.
        if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
            drawString(canvas, text, width, y, anchor);
        }
        else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            drawString(canvas, text, height, y, anchor);
        }
        else {
            // Integer midpoint: positions 10 and 111 give 60.
            drawString(canvas, text, (width + height) / 2, y, anchor);
        }
    }

    /** Like drawAligned, but picks the offset inside a box from the anchor. */
    public final void drawAlignedBox(GraphicsWrapper2 canvas, String text, int width, int height, int y, int xOffset, int rowHeight, int anchor)
    {
        if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
            // The chosen offset goes into drawStringBox's y argument and rowHeight into its
            // height: LEFT uses 2, RIGHT uses xOffset.
            drawStringBox(canvas, text, width, height, 2, rowHeight, anchor);
        }
        else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            drawStringBox(canvas, text, width, height, xOffset, rowHeight, anchor);
        }
        else {
            // The centre offset rounds down: xOffset 7 gives 2 + 3 = 5.
            drawStringBox(canvas, text, width, height, 2 + (xOffset / 2), rowHeight, anchor);
        }
    }

    public abstract int measureWidth(String text, int faceFlags, int sizeFlags);

    public abstract int measureHeight(String text, int faceFlags, int sizeFlags);

    public abstract int measureText(String text);

    public abstract int getFontHeight();

    public abstract Object getFont();
}
