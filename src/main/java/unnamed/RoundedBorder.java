/*
 * Draws a rectangular outline in the focus or normal colour, chosen by the flag passed in.
 */
package unnamed;

public final class RoundedBorder extends Border {
    private int strokeCount;
    private int focusColor;
    private int normalColor;

    private int unused;

    public RoundedBorder(final int size, final int focusColor, final int normalColor) {
        super(1);
        this.strokeCount = 1;
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        this.unused = 0;
    }

    public final void layoutContent(final GraphicsWrapper graphicsWrapper, final boolean b, final int n, final int n2) {
        if (b) {
            graphicsWrapper.setColor(this.focusColor);
        } else {
            graphicsWrapper.setColor(this.normalColor);
        }
        // Keeps the caller's stroke style so it can be put back after drawing with style 0.
        final int strokeStyle = graphicsWrapper.graphics.getStrokeStyle();
        graphicsWrapper.setStrokeStyle(0);
        for (int i = 0; i < this.strokeCount; ++i) {
            // Each pass insets by i on every side. With strokeCount 1 only one rectangle is drawn,
            // from 0,0 with size n-1 by n2-1.
            graphicsWrapper.drawRect(i, i, n - (i << 1) - 1, n2 - (i << 1) - 1);
        }
        graphicsWrapper.setStrokeStyle(strokeStyle);
    }
}
