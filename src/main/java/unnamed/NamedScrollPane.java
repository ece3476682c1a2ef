/*
 * ScrollPane carrying a name that toString returns, "no_name" when none was given. Scrolling is
 * enabled only with pointer support, the scroll bar margin is 12 pixels on high-resolution screens
 * and 8 otherwise, and key scrolling goes to scrollByKey.
 */
package unnamed;

public final class NamedScrollPane extends ScrollPane
{
    private String name;
    int cursorX;
    int cursorY;
    int cursorSize;
    
    public NamedScrollPane(final Component component, final String str) {
        super(component, (byte)0);
        this.setScrollEnabled(Platform.hasPointerEvents());
        if (Platform.isHighResolution()) {
            this.scrollMargin = 12;
        }
        else {
            this.scrollMargin = 8;
        }
        if (str != null) {
            this.name = str;
        }
        else {
            this.name = "no_name";
        }
    }
    
    /**
     * Argument order is y before x; neither value is read within this class.
     */
    public final void setCursor(final int cursorY, final int cursorX) {
        this.cursorY = cursorY;
        this.cursorX = cursorX;
    }
    
    public final boolean handleKeyScroll(final int key) {
        return super.scrollByKey(key);
    }
    
    public final String toString() {
        return this.name;
    }
    
    /**
     * Draws only when the pane can scroll: a line on every second row of the track, then the thumb
     * filled in another colour while dragging and outlined in black. The -1 keeps it inside the
     * margin, e.g. margin 12 on a 240-wide pane spans x 228 to 239.
     */
    protected final void paintCursor(final Graphics2 graphics2) {
        final int barX = this.getWidth() - this.scrollMargin;
        final int height = this.getHeight();
        final int width = this.getWidth();
        final int thumbPosition = this.getThumbPosition();
        final int thumbSize = this.getThumbSize();
        if (this.canScroll()) {
            graphics2.setColor(13492463);
            for (int row = 0; row < height; row += 2) {
                graphics2.drawLine(barX, row, width, row);
            }
            if (this.dragging) {
                graphics2.setColor(9014421);
            }
            else {
                graphics2.setColor(13557743);
            }
            graphics2.fillRect(barX, thumbPosition, this.scrollMargin - 1, thumbSize - 1);
            graphics2.setColor(0);
            graphics2.drawRect(barX, thumbPosition, this.scrollMargin - 1, thumbSize - 1);
        }
    }
    
    protected final void paintText(final Graphics2 graphics2) {
        TextRenderer.drawBackground(graphics2, this.getWidth(), this.getHeight());
    }
}
