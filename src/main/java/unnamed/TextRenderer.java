package unnamed;

/**
 * Base text renderer.
 */
public abstract class TextRenderer {
	
	/**
	 * Creates a new <code>TextRenderer</code> instance.
	 */
	public TextRenderer() {
	}

	/**
     * Draws a string on the <code>target</code>.
     */
	public abstract void drawString(GraphicsWrapper target, String text, int x, int y,
			int anchor);

    /**
     * Draws a part of a string on the <code>target</code> at a given position.
     */
	public abstract void drawStringAligned( GraphicsWrapper target, String s, int alignment, int width, int position, int textPos, int windowWidth );

    /**
     * Draws <code>count</code> characters of <code>msg</code> from
     * <code>start</code>: at <code>lx</code> when flag 4 is set, at
     * <code>rx</code> when flag 8 is set, otherwise at <code>(lx + rx) / 2</code>.
     * 
     * @param target Target screen
     * @param msg Text
     * @param start Start position
     * @param count Number of characters
     * @param lx Left position
     * @param rx Right position
     * @param ly Vertical position
     * @param align Drawing flags
     */
	public final void drawAligned(GraphicsWrapper target, String msg, int start, int count, int lx, int rx, int ly, int align) {
		// Flag 4 is tested first, so when both 4 and 8 are set the left position is used.
		if ((align & 4) == 4) {
			drawStringAligned(target, msg, start, count, lx, ly, align);
		} else if ((align & 8) == 8) {
			drawStringAligned(target, msg, start, count, rx, ly, align);
		} else {
			// For example, lx = 10 and rx = 100 give a position of 55, midway between them.
			drawStringAligned(target, msg, start, count, (lx + rx) / 2, ly, align );
		}
	}

    /**
     * Measures a part of a string.
     *
     * @param info Text
     * @param strPos First character number
     * @param count Length of the part
     */
	public abstract int measureHeight(String info, int strPos, int count);

    /**
     * Measures a part of a string.
     *
     * @param info Text
     * @param strPos First character number
     * @param count Length of the part
     */
	public abstract int measureWidth(String info, int strPos, int count);

	/**
	 * Gets the string's width in pixels.
	 * 
	 * @param info1
	 * @return the pixels
	 */
	public abstract int stringWidth(String info1);	
	
	/**
	 * Gets the font's height in pixels.
	 */
	public abstract int getFontHeight();

    /**
     * Gets the underlying font object.
     *
     * @return Font's object.
     */
	public abstract Object getFont();
}
