/*
 * WeakReference that can serve as a hash key, comparing and hashing by its referent.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakKey extends WeakReference {
    public WeakKey(final Object referent) {
        super(referent);
    }

    /**
     * Keys are equal when their referents are the same object, which includes both being cleared,
     * or when the other key's referent equals this one's.
     */
    @Override
    public final boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof WeakKey) {
            final WeakKey weakKey;
            if ((weakKey = (WeakKey) obj).get() == this.get()) {
                return true;
            }
            final Object value = weakKey.get();
            final Object value2 = this.get();
            if (value != null && value.equals(value2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (this.get() != null) {
            return this.get().hashCode();
        }
        return 0;
    }
}
