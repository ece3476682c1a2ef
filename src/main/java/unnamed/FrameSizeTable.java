/*
 * A frame table whose getFrameSize always returns 0, alongside a fixed BITRATES array.
 */
package unnamed;

public final class FrameSizeTable extends FrameTable {
   public static final int[] BITRATES =
   { 4,36,112,192,352,-1,-1,-1 };

   public final int getFrameSize() {
      return 0;
   }
}
