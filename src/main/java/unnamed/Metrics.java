package unnamed;

/**
 * A pointer event as the canvas hands it to components: the kind (0 pressed, 1 released, 2
 * dragged), the screen position, and the position local to the component that receives it.
 */
public final class Metrics {
	/** 0 pressed, 1 released, 2 dragged. */
	public int width;
	/** Screen x. */
	public int height;
	/** Screen y. */
	public int ascent;
	/** x local to the receiving component. */
	public int descent;
	/** y local to the receiving component. */
	public int leading;
}
