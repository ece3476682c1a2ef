package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Weak-reference key whose equality and hash follow the referent, so two keys wrapping equal
 * objects find the same table slot while the referent lives.
 */
public final class ReferenceKey extends WeakReference
{
    public ReferenceKey(Object obj)
    {
        super(obj);
    }

    public final boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        if(obj instanceof ReferenceKey)
        {
            Reference weakreference;
            // Same referent, including both cleared, counts as equal before falling back to the
            // referents' own equals.
            if((weakreference = (ReferenceKey)obj).get() == get())
                return true;
            Object obj1 = weakreference.get();
            Object obj2 = get();
            if(obj1 != null && obj1.equals(obj2))
                return true;
        }
        return super.equals(obj);
    }

    public final int hashCode()
    {
        // A cleared key hashes to 0, so its bucket changes once the referent is collected.
        if(get() != null)
            return get().hashCode();
        return 0;
    }
}
