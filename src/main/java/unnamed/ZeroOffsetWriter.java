package unnamed;

public final class ZeroOffsetWriter extends BorderBox {
    /**
     * The value 1 is passed to the BorderBox constructor.
     */
    public ZeroOffsetWriter() {
        super(1);
    }

    /**
     * The frame is drawn one pixel smaller than the area so the right and bottom edges stay inside
     * it.
     */
    public final void paintContent(Canvas2 canvas, boolean focused, int width, int height) {
        canvas.setColor(0);
        canvas.drawRoundRect(width - 1, height - 1);
    }
}
