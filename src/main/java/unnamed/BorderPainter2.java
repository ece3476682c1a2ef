/*
 * Draws a black one-pixel outline just inside the given size, leaving the four corner pixels
 * unpainted.
 */
package unnamed;

public final class BorderPainter2 extends Border
{
	public BorderPainter2()
	{
		super(3);
	}

	public final void layoutContent(final GraphicsWrapper g, final boolean focused, final int width, final int height)
	{
		g.setColor(0x000000);
		g.drawLine(1, 0, width - 2, 0);
		g.drawLine(1, height - 1, width - 2, height - 1);
		g.drawLine(0, 1, 0, height - 2);
		g.drawLine(width - 1, 1, width - 1, height - 2);
	}
}
