/*
 * A filter that accepts every object except the given one, compared by reference rather than
 * equals.
 */
package unnamed;

final class NotSameFilter implements Filter {
   private final Object target;

   NotSameFilter(Object target) {
      this.target = target;
   }

   public final boolean matches(Object obj) {
      return target != obj;
   }
}
