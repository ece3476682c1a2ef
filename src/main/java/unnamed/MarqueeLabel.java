/*
 * One-line title bar that draws its text ellipsized to the width, or draws it as a looping copy
 * when scrolling is on and the text is wider than the label. setText rebuilds the string and its
 * pixel width. Each startScroll call moves it 5 pixels left, and stopScroll puts it back at the
 * start.
 */
package unnamed;

public final class MarqueeLabel extends ToolBar implements TabHost {
    private String text;
    private int textWidth;
    private boolean scrolling;
    private int scrollOffset;

    public MarqueeLabel() {
        setContentSize(Device.screenWidth, font.getHeight() + 6);
        setRenderState(AudioChannel.defaultRenderer);
    }

    public final boolean needsScroll() {
        if (this.width < this.textWidth) {
            return true;
        }
        return false;
    }

    public final void stopScroll() {
        this.scrolling = false;
        this.scrollOffset = 0;
        repaint();
    }

    public final void startScroll() {
        this.scrolling = true;
        this.scrollOffset -= 5;
        repaint();
    }

    /**
     * If text1 is non-null and text2 is non-empty, the two are joined. Otherwise text2 is used
     * when text1 is null or empty, and text1 in every other case.
     */
    public final void setText(String text1, String text2) {
        super.setText(text1, text2);
        if (text1 != null && (text2 != null && !"".equals(text2))) {
            this.text = text1 + " - " + text2;
        } else if (text1 == null || "".equals(text1)) {
            this.text = text2;
        } else {
            this.text = text1;
        }
        if (this.text != null) {
            this.textWidth = font.stringWidth(this.text);
        }
        host.attach(this);
    }

    protected final void paint(GraphicsWrapper g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(8421504);
        g.drawLine(0, 0, getWidth(), 0);
        GraphicsUtil.fillGradient(g, 0, getWidth(), 1, 12, 5197652, 3289655);
        if (this.text != null) {
            g.setColor(16777215);
            int loopOffset = Math.max(this.width, this.textWidth + 30);
            if (this.scrolling && needsScroll()) {
                // scrollOffset is never positive, so the remainder lies between -loopOffset and 0.
                // Example: width 100 and textWidth 150 give loopOffset 180. At scrollOffset -170
                // the copies start at x -168 and 12.
                int loopStart = this.scrollOffset % loopOffset;
                int clipX = g.graphics.getClipX();
                int clipW = g.graphics.getClipWidth();
                g.clipRect(2, g.graphics.getClipY(), this.width - 4, g.graphics.getClipHeight());
                // draw the text twice so the scrolled copy wraps around
                for (int i = 0; i < 2; i++) {
                    this.font.drawString(g, this.text, loopStart + 2, 2, 20);
                    loopStart += loopOffset;
                }
                g.setClipRegion(clipX, g.graphics.getClipY(), clipW, g.graphics.getClipHeight());
                return;
            }
            GraphicsUtil.drawEllipsizedTextAuto(g, this.font, this.text, 2, 2, this.width - 4, 20);
        }
    }
}
