package unnamed;

/**
 * Rectangle edges plus an index, all public and mutable.
 */
public final class Bounds
{
   /** The pointer event as the canvas hands it to components: 0 pressed, 1 released, 2 dragged. */
   public int left;
   /** Screen x. */
   public int top;
   /** Screen y. */
   public int right;
   /** x local to the receiving component. */
   public int bottom;
   /** y local to the receiving component. */
   public int index;
}
