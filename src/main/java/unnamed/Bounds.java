package unnamed;

/**
 * Rectangle edges plus an index, all public and mutable.
 */
public final class Bounds
{
   public int left;
   public int top;
   public int right;
   public int bottom;
   public int index;
}
