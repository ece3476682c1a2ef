package unnamed;

import java.util.Hashtable;

/**
 * Opens each named settings store once and hands out the same instance until resetCounter.
 */
public final class ResourceCache {
    private static Hashtable stores = new Hashtable();

    public static synchronized PersistentSettings getCached(String name) {
        PersistentSettings store = (PersistentSettings) stores.get(name);
        if (store == null) {
            store = new PersistentSettings(name);
            stores.put(name, store);
        }
        return store;
    }

    /** Drops the open stores, so the next getCached reads them again. */
    public static synchronized void resetCounter() {
        stores.clear();
    }
}
