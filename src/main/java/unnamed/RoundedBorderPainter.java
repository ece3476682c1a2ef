/*
 * Draws a solid border of nested rectangles in the active or inactive colour, restoring the
 * caller's stroke style afterwards.
 */
package unnamed;

public final class RoundedBorderPainter extends Theme {
	private int thickness = 1;
	private int activeColor;
	private int inactiveColor;

	public RoundedBorderPainter(int activeColor, int inactiveColor) {
		super(1);
		this.activeColor = activeColor;
		this.inactiveColor = inactiveColor;
	}

	public final void paintBorder(Painter context, boolean active, int width, int height) {
		if (active) {
			context.setColor(activeColor);
		} else {
			context.setColor(inactiveColor);
		}
		int oldStyle = context.graphics.getStrokeStyle();
		context.setStrokeStyle(0);
		for (int i = 0; i < thickness; ++i) {
			// drawRect spans width+1 pixels, so ring 0 is drawRect(0, 0, w-1, h-1), exactly w by
			// h.
			context.drawRect(i, i, width - (i << 1) - 1, height - (i << 1) - 1);
		}
		context.setStrokeStyle(oldStyle);
	}

}
