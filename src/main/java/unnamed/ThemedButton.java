/*
 * A collapsible header drawn as a rounded bar with an arrow and a label. It uses one color pair
 * after onShown and another after onHidden, and its preferred height follows the constraints plus
 * 6.
 */
package unnamed;

public final class ThemedButton extends ToggleContainer {

    /**
     * In each array, entries 0 and 2 paint the bar while entries 1 and 3 paint the arrow and
     * label, for the normal and the shown state respectively.
     */
    public static final int[] NORMAL_COLORS = { 0x404040, 0xFFFFFF, 0x7FA0C7, 0xF0F0F0 };
    public static final int[] FOCUSED_COLORS = { 0xBBCDE2, 0x000000, 0x7FA0C7, 0xF0F0F0 };

    private int normalFill;
    private int normalText;
    private int focusedText;
    private int focusedFill;
    private int currentText;
    private int currentFill;
    private String label;

    public ThemedButton(String pth, int[] colors) {
        this.label = pth;
        setColor(7, -1);
        setColor(6, -1);

        this.normalText = colors[0];
        this.normalFill = colors[1];
        this.focusedText = colors[2];
        this.focusedFill = colors[3];
        this.currentFill = this.normalFill;
        this.currentText = this.normalText;
        // The height is the constraint height plus 6 pixels of padding, and refresh applies the
        // same rule again.
        setPreferredSize(100, getConstraints().getHeight() + 6);
        setVisible(true);
    }

    protected final void onShown() {
        super.onShown();
        this.currentText = this.focusedText;
        this.currentFill = this.focusedFill;
    }

    protected final void onHidden() {
        super.onHidden();
        this.currentText = this.normalText;
        this.currentFill = this.normalFill;
    }

    public final void refresh() {
        super.refresh();
        setPreferredSize(100, getConstraints().getHeight() + 6);
    }

    protected final void paintDecoration(GraphicsWrapper h1) {
        h1.setColor(this.currentText);
        h1.fillRoundRect(2, getWidth() - 4, getHeight(), 15, 20);

        int textHeight = getHeight() / 2;
        h1.setColor(this.currentFill);
        // When collapsed it draws a right-pointing arrow, and otherwise a downward chevron, both
        // centred on the vertical middle.
        if (collapsed) {
            h1.drawLine(8, textHeight + 5, 17, textHeight);
            h1.drawLine(17, textHeight, 8, textHeight - 5);
        } else {
            h1.drawLine(5, textHeight - 2, 11, textHeight + 4);
            h1.drawLine(11, textHeight + 4, 17, textHeight - 2);
        }

        // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so the label starts at x 22, past the
        // arrow, with its bottom 3 pixels above the edge.
        TextPainter.drawText(h1, this.label, 22, getHeight() - 3, 36);
    }
}
