package unnamed;

public final class ZeroOffsetWriter extends Border {
    /**
     * The value 1 is passed to the Border constructor.
     */
    public ZeroOffsetWriter() {
        super(1);
    }

    /**
     * The frame is drawn one pixel smaller than the area so the right and bottom edges stay inside
     * it.
     */
    public final void layoutContent(GraphicsWrapper canvas, boolean focused, int width, int height) {
        canvas.setColor(0);
        canvas.drawRoundRect(0, 0, width - 1, height - 1, 4, 4);
    }
}
