package unnamed;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Caches that may be emptied when memory runs out. They are held weakly, so registering keeps
 * none alive.
 */
public final class WeakRegistry {
    private static final Vector caches = new Vector();

    public static void register(Object cache) {
        caches.addElement(new WeakReference(cache));
    }

    public static void collectGarbage() {
        for (int i = caches.size() - 1; i >= 0; i--) {
            Object cache = ((WeakReference) caches.elementAt(i)).get();
            if (cache == null) {
                caches.removeElementAt(i);
            } else if (cache instanceof EntryCache) {
                ((EntryCache) cache).entries.clear();
            }
        }
        System.gc();
    }
}
