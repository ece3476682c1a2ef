package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Section header of the lists: a title row that shows or hides the rows added to it when it is
 * selected (through ExpandableItem).
 */
public final class ScrollingLabel extends ExpandableItem {
    /** Background and text colors of a header: normal background, normal text, focused background, focused text. */
    public static final int[] defaultColors = { 0xF0F4F8, 0x000000, 0xD5DFEC, 0x000000 };
    public static final int[] alternateColors = { 0xD5DFEC, 0x1F3F6F, 0xB8C8DE, 0x000000 };

    private String text;

    public ScrollingLabel(String text, int[] colors) {
        this(text, colors, false);
    }

    public ScrollingLabel(String text, int[] colors, boolean expanded) {
        this.text = text;
        this.expanded = expanded;
        setColor(2, colors[0]);
        setColor(3, colors[1]);
        setColor(0, colors[2]);
        setColor(1, colors[3]);
        computePreferredSize();
    }

    public final void setText(String text) {
        this.text = text;
        computePreferredSize();
        invalidate();
    }

    public final String getText() {
        return text;
    }

    protected final void computePreferredSize() {
        TextRenderer font = getLayout();
        int h = font == null ? 14 : font.getFontHeight() + 4;
        int w = font == null ? 40 : font.stringWidth(text == null ? "" : text) + 24;
        setPreferredSize(w, h);
    }

    public final void paintBackground(GraphicsWrapper g) {
        TextRenderer font = getLayout();
        if (font == null || text == null) return;
        int y = height / 2;
        // the arrow points right while the rows are hidden, down while they show
        if (expanded) {
            g.fillTriangle(6, y - 4, 6, y + 4, 10, y);
        } else {
            g.fillTriangle(4, y - 2, 12, y - 2, 8, y + 2);
        }
        GraphicsUtil.drawEllipsizedTextAuto(g, font, text, 16, (height - font.getFontHeight()) / 2, width - 20, Graphics.TOP | Graphics.LEFT);
    }
}
