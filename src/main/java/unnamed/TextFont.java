/*
 * Text renderer backed by one MIDP Font, fetched once from face, style and size. The measuring
 * methods delegate to the font's width calls. Both drawing methods first pass this renderer to the
 * GraphicsWrapper so that the drawing uses this font.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Font-based text renderer.
 * Wraps MIDP Font class for text rendering.
 */
public final class TextFont extends TextRenderer {
    private Font font;

    public TextFont(int face, int style, int size) {
        font = Font.getFont(face, style, size);
    }

    /**
     * Returns the pixel width of len characters starting at offset.
     */
    public final int measureLines(String str, int offset, int len) {
        return font.substringWidth(str, offset, len);
    }

    public final int getStringWidth(String str) {
        return font.stringWidth(str);
    }

    public final Object getFont() {
        return font;
    }

    public final int getLineHeight() {
        return font.getHeight();
    }

    public final void drawStringInRect(GraphicsWrapper gw, String str, int offset, int len, int x, int y, int anchor) {
        gw.setFont(this);
        // Draws straight onto the wrapped Graphics after the font is selected.
        gw.graphics.drawSubstring(str, offset, len, x, y, anchor);
    }

    public final void drawString(GraphicsWrapper gw, String str, int x, int y, int anchor) {
        gw.setFont(this);
        gw.drawString(str, x, y, anchor);
    }

    /**
     * Turns an end-exclusive range into a length, so start 2 and end 5 measure three characters.
     */
    public final int measureWidth(String str, int start, int end) {
        return measureLines(str, start, end - start);
    }
}
