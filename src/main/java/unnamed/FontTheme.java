/*
 * A theme that supplies eight font renderers, a fixed table of six colour values and one shared
 * status popup renderer. reset must run before the renderer getters, because it allocates the
 * array they index into. The array is static, so every instance shares the same renderers.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class FontTheme extends DataSource {
    private static final int fontFace = Font.getDefaultFont().getFace();
    private static TextRenderer[] fontSizes;
    private static final ItemRenderer defaultStyle;

    static  {
        defaultStyle = new StatusPopupRenderer();
    }

    public final TextRenderer getOutput() {
        return fontSizes[0];
    }

    public final TextRenderer getOutputAt(int pos) {
        // Indexes outside the array fall back to the first renderer.
        if (pos < fontSizes.length && pos >= 0)
            return fontSizes[pos];

        return fontSizes[0];
    }

    /**
     * A new six-element array is built on each call, so a caller may modify its copy.
     */
    public final int[] getIds() {
        int[] colors;
        (colors = new int[6])[2] = 15791352;
        colors[0] = 14016492;
        colors[4] = 13421772;
        colors[3] = 0;
        colors[1] = 0;
        colors[5] = 13421772;
        return colors;
    }

    public final ItemRenderer getInfo() {
        return defaultStyle;
    }

    public final void reset() {
        int fontSize;
        fontSizes = new TextRenderer[8];

        // A stored font value of -1 selects size 8.
        if ((fontSize = AppSettings.getFont()) == -1)
            fontSize = 8;

        new StringBuffer().append("Set font size: ").append(fontSizes).toString();
        createFonts(fontSize);
    }

    private static void createFonts(int size) {
        for (int i = 0; i < fontSizes.length; i++) {
            // Each renderer uses the default font face, its own index and the chosen size.
            fontSizes[i] = new FontWrapper(fontFace, i, size);
        }

    }

}
