/*
 * Draws a black solid-line rectangular border, one nested rectangle per pixel of border thickness,
 * and restores the caller's stroke style afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BorderPainter3 extends Border {
	
	/**
	 * Border thickness in pixels; the constructor fixes it at 1, so one rectangle is drawn.
	 */
	private int width;
	
	public BorderPainter3() {
		super(1);
		width = 1;
	}
	
	/**
	 * The width and height parameters hide the thickness field, which is why the loop reads
	 * this.width. Each pass moves in one pixel and shrinks the box by 2.
	 */
	public final void layoutContent(GraphicsWrapper g, final boolean focused, final int width, final int height) {
		g.setColor(0x000000);
		int lineStyleSaved = g.graphics.getStrokeStyle();
		g.setStrokeStyle(Graphics.SOLID);
		// one nested rectangle per pixel of border width
		for (int i = 0, w = width, h = height; i < this.width; w -= 2, h -= 2, ++i) {
			g.drawRect(i, i, w - 1, h - 1);
		}
		g.setStrokeStyle(lineStyleSaved);
	}
}
