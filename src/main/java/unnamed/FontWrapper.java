/*
 * Adapts an LCDUI Font to TextRenderer so text measurement and drawing go through GraphicsWrapper.
 * Both draw methods end in drawSubstring after setting this font on the graphics.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class FontWrapper extends TextRenderer {

    private Font font;

    public FontWrapper(int fontName, int fontStyle, int fontSize) {
        font = Font.getFont(fontName, fontStyle, fontSize);
    }

    public final int measureWidth(String text, int start, int len) {
        return font.substringWidth(text, start, len);
    }

    public final int stringWidth(String text){
        return font.stringWidth(text);
    }

    public final Object getFont() {
        return font;
    }

    public final int getFontHeight() {
        return font.getHeight();
    }

    public final void drawStringAligned(GraphicsWrapper graphics, String text, int offset, int length, int x, int y, int anchor) {
        // Bit 2 is the MIDP VCENTER anchor, which text drawing does not accept. It is cleared (&
        // 13), TOP (16) is set, and y is raised by half the font height. Example: height 14, y 50
        // draws with its top at 43.
        if ((anchor & 2) == 2) {
            anchor &= 13;
            anchor |= 16;
            y -= font.getHeight() / 2;
        }

        graphics.setFont(this);
        graphics.graphics.drawSubstring(text, offset, length, x, y, anchor);
    }

    public final void drawString(GraphicsWrapper graphics, String text, int x, int y, int anchor) {
        this.drawStringAligned(graphics, text, 0, text.length(), x, y, anchor);
    }

    /**
     * Despite the name, this returns a width for the range start to end. Example: (text, 2, 5)
     * measures 3 characters.
     */
    public final int measureHeight(String text, int start, int end) {
        return measureWidth(text, start, end - start);
    }

}
