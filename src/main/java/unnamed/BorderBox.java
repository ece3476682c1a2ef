/*
 * Abstract bordered box that paints its own content and then paints an optional nested box inside
 * it. The nested box is inset by the border on every side, so boxes can be chained one inside
 * another.
 */
package unnamed;

public abstract class BorderBox {
	
	private int border;
	
	public BorderBox child;
	
	public BorderBox(int border)
	{
		this.border = border;
	}

	public abstract void paintContent(GraphicsWrapper2 g, boolean transparent, int bw, int bh);
	
	public final void paint(GraphicsWrapper2 g, Widget parent, TextRenderer2 renderer, boolean transparent, int bw, int bh)
	{
		paintContent(g, transparent, bw, bh);
		
		if (child != null) {
			// Shift the origin and clip so the child draws from its own 0,0 at a size reduced by
			// twice the border; e.g. border 3 and bw 50 give the child a width of 44.
			g.translate(border, border);
			g.clipRect(0, 0, bw-(border << 1), bh-(border << 1));
			child.paint(g, parent, renderer, transparent, bw-(border << 1), bh-(border << 1));
			g.translate(-border, -border);
		}
	}
	
	/**
	 * Adds one border per box down the chain, e.g. borders 2 and 3 give 5; the sizes passed to
	 * paint play no part.
	 */
	public final int getWidth()
	{
		if (child != null) {
			return border+child.getWidth();
		}
		
		return border;
	}
}
