package unnamed;

import javax.microedition.lcdui.Image;

//about ~ frame(consisting of an sprite)
public final class SpriteFrame
{
   public Image image;
   public int offsetX;
   public int offsetY;

   /**
    * Image to draw, offset by offsetX and offsetY.
    */
   public SpriteFrame(final Image image, final int offsetX, final int offsetY) {
      super();
      this.image = image;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }
   public SpriteFrame() {

   }

   /**
    * Sorts items[lo..hi] inclusive in place by Orderable.compareTo, and every element must be
    * Orderable. The last element is the pivot. The left part recurses while the right part
    * continues in this loop.
    */
   public static void quickSort(final Object[] items, int lo, final int hi) {
      while (hi > lo) {
         final int first = lo;
         int left = first - 1;
         int right = hi;
         while (true) {
            ++left;
            if (((Orderable)items[left]).compareTo((Orderable)items[hi]) >= 0) {
               Orderable pivot;
               do {
                  pivot = (Orderable)items[hi];
                  --right;
               } while (pivot.compareTo((Orderable)items[right]) < 0 && right != first);
               // The scans have crossed, so the pivot is swapped into its final place at left.
               if (left >= right) {
                  final Object o = items[left];
                  items[left] = items[hi];
                  items[hi] = o;
                  final int split = left;
                  quickSort(items, lo, split - 1);
                  lo = split + 1;
                  break;
               }
               final Object o = items[left];
               items[left] = items[right];
               items[right] = o;
            }
         }
      }
   }
}
