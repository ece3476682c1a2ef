/*
 * Weak reference used as a hash key. Two keys are equal when they hold the same referent or equal
 * referents, and the hash code follows the referent.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ReferenceKey extends WeakReference
{
    public ReferenceKey(Object referent)
    {
        super(referent);
    }

    public final boolean equals(Object other)
    {
        if(other == null)
            return false;
        if(other instanceof ReferenceKey)
        {
            Reference otherKey;
            // Two cleared keys both return null here, so they compare equal.
            if((otherKey = (ReferenceKey)other).get() == get())
                return true;
            Object otherReferent = otherKey.get();
            Object referent = get();
            if(otherReferent != null && otherReferent.equals(referent))
                return true;
        }
        // Otherwise the inherited identity comparison decides.
        return super.equals(other);
    }

    public final int hashCode()
    {
        if(get() != null)
            return get().hashCode();
        // A cleared key hashes to 0, so every key whose referent was collected shares one bucket.
        return 0;
    }
}
