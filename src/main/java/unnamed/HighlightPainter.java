/*
 * Draws an ObjectItem's text on one line, with a fixed preferred width of 100.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HighlightPainter implements ItemRenderer
{
    public final void init(Widget paramWidget)
    {
    }

    public final void measure(TextFont font, Widget w)
    {
        w.setPreferredSize(100, font.getHeight() + 4);
    }

    public final void paint(Graphics g, TextFont font, Widget w)
    {
        ObjectItem item = (ObjectItem)w;
        // The 2-pixel inset on each side uses up the 4 extra pixels that measure adds to the
        // height.
        font.drawAligned(g, item.getText(), 2, item.getWidth() - 2, item.getHeight() - 2, item.getType() | 0x20);
    }
}
