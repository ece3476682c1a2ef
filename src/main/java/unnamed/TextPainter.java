package unnamed;

/**
 * The root build's default text painter: text drawn in the look and feel's first font.
 */
public final class TextPainter {
    private TextPainter() {
    }

    private static TextRenderer font() {
        return GlobalRef.instance.getOutputAt(0);
    }

    public static int getHeight() {
        return font().getFontHeight();
    }

    public static int getLineHeight() {
        return font().getFontHeight();
    }

    public static void drawText(GraphicsWrapper g, String text, int x, int y, int anchor) {
        font().drawString(g, text, x, y, anchor);
    }

    /** The text at the left edge, the right edge or between them, as the anchor says. */
    public static void drawAligned(GraphicsWrapper g, String text, int left, int right, int y, int anchor) {
        font().drawAligned(g, text, 0, text.length(), left, right, y, anchor);
    }
}
