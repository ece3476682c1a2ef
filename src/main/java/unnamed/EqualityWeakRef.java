/*
 * Weak reference whose equality and hash follow its referent, letting wrappers of the same or
 * equal objects match as keys in hashed collections.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class EqualityWeakRef extends WeakReference {
   public EqualityWeakRef(Object referent) {
      super(referent);
   }

   public final boolean equals(Object other) {
      if (other == null) {
         return false;
      } else {
         if (other instanceof EqualityWeakRef) {
            EqualityWeakRef ref;
            if ((ref = (EqualityWeakRef)other).get() == this.get()) {
               return true;
            }

            Object otherReferent = ref.get();
            Object ownReferent = this.get();
            if (otherReferent != null && otherReferent.equals(ownReferent)) {
               return true;
            }
         }

         // Reached for different referents or a cleared other; WeakReference keeps Object's
         // identity check here.
         return super.equals(other);
      }
   }

   public final int hashCode() {
      return this.get() != null ? this.get().hashCode() : 0;
   }
}
