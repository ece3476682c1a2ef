/*
 * A mutable holder of a type and a start-to-end range, plus a null-safe equality helper.
 */
package unnamed;

public final class IntTriple {
   public int type;
   public int start;
   public int end;

   public static IntTriple of(int start, int end) {
      return new IntTriple(1, start, end);
   }

   public IntTriple(int type, int start, int end) {
      this.type = type;
      this.start = start;
      this.end = end;
   }

   public IntTriple() {
   }

   /**
    * Two nulls or the same reference are equal, exactly one null is unequal, and otherwise
    * a.equals(b) decides.
    */
   public static boolean objectsEqual(Object a, Object b) {
      if(a == b) {
         return true;
      }

      boolean aPresent = a != null;
      boolean equal = aPresent == (b != null);
      if(equal && aPresent) {
         equal = a.equals(b);
      }

      return equal;
   }
}
