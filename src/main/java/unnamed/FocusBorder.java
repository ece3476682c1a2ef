package unnamed;

/**
 * A solid border whose color depends on whether the component has focus.
 */
public final class FocusBorder extends Border {

    private int thickness;
    private int selectedColor;
    private int normalColor;
    private int offset;

    /**
     * Creates a new focus border with the specified colors.
     *
     * @param level unused
     * @param selColor the border color when the component has focus
     * @param deselColor the border color when the component doesn't
     * have focus
     */
    public FocusBorder(int level, int selColor, int deselColor) {
        // The thickness is fixed at 1, and the level argument is not used.
        super(1);
        thickness = 1;
        this.selectedColor = selColor;
        this.normalColor = deselColor;
        offset = 0;
    }

    /**
     * Paints the border around the component that owns this instance.
     *
     * @param g the graphics context
     * @param focus true if the component has input focus
     * @param width the component's width
     * @param height the component's height
     */
    public final void paintBorder(Graphics2 g,
            boolean focus,
            int width,
            int height) {
        if (focus) {
            g.setColor(selectedColor);
        } else {
            g.setColor(normalColor);
        }

        // Saves the stroke style and draws solid, restoring the style afterwards so later drawing
        // keeps its own style.
        int style = g.graphics.getStrokeStyle();
        g.setStrokeStyle(0);

        int i;

        for (i = 0; i < thickness; i++) {
            // Each pass draws one pixel further inside; subtracting 1 keeps the right and bottom
            // edges inside the width and height.
            g.drawRect(i, i,
                    width - (i << 1) - 1,
                    height - (i << 1) - 1);
        }

        g.setStrokeStyle(style);
    }
}
