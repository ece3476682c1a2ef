/*
 * An immutable pair of longs used as a hashtable key; the one-argument constructor sets second to
 * -1. The hash is the product cut to int; for example, (3, -1) gives -3, and equal pairs always
 * hash equally.
 */
package unnamed;

public final class LongPairKey {
   private long first;
   private long second;

   public LongPairKey(long first) {
      this(first, -1L);
   }

   public LongPairKey(long first, long second) {
      this.second = second;
      this.first = first;
   }

   public final boolean equals(Object o) {
      if (o instanceof LongPairKey) {
         LongPairKey other;
         return (other = (LongPairKey)o).first == this.first && other.second == this.second;
      } else {
         return false;
      }
   }

   public final int hashCode() {
      return (int)(this.first * this.second);
   }
}
