package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Small badge with a contact's country code, drawn on the corner of the contact's icon.
 */
final class CountryBadge {
    private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private final String text;

    CountryBadge(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    /** Draws the badge anchored at (x, y); anchor takes Graphics LEFT/RIGHT and TOP/BOTTOM. */
    public final void draw(GraphicsWrapper g, int x, int y, int anchor) {
        int w = FONT.stringWidth(text) + 4;
        int h = FONT.getHeight();
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, w, h);
        g.setColor(0x666666);
        g.drawRect(x, y, w - 1, h - 1);
        g.graphics.setFont(FONT);
        g.graphics.drawString(text, x + 2, y, Graphics.TOP | Graphics.LEFT);
    }
}
