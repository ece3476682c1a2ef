/*
 * Maps each key to a Vector of WeakReferences, so registered listeners can still be garbage
 * collected. All access is synchronized on the Hashtable itself. Cleared references are pruned
 * whenever indexOfTarget or dispatch scans a list. A key is dropped only when a remove call finds
 * its list empty. dispatch copies the live listeners under the lock and calls the filter on them
 * after releasing it, so callbacks run without holding the map's lock.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps keys to weakly referenced listeners.
 */
public final class WeakListenerMap {

    /**
     * Each value is a Vector of WeakReference; the table is also the lock for every method.
     */
    private Hashtable listeners;

    public WeakListenerMap() {
        listeners = new Hashtable();
    }

    /**
     * Counts keys, not listeners, and can include keys whose listeners have all been collected but
     * not yet pruned.
     */
    public final int size() {
        int size;
        synchronized (listeners) {
            size = listeners.size();
        }

        return size;
    }

    /**
     * Matches by identity (==), not equals. Callers must hold the lock, because this removes
     * cleared references as it scans. Example: with [cleared, A, B] and target B, the cleared
     * entry is removed and 1 is returned. Null or empty input returns -1 without pruning.
     */
    private static int indexOfTarget(Vector refs, Object target) {
        if (refs != null && target != null && refs.size() != 0) {
            int index = 0;
            while (index < refs.size()) {
                Object item;
                if ((item = ((WeakReference) refs.elementAt(index)).get()) == null) {
                    // drop cleared references without advancing
                    refs.removeElementAt(index);
                    continue;
                }
                if (item == target) {
                    return index;
                }
                ++index;
            }

            return -1;
        } else {
            return -1;
        }
    }

    public final void addListener(Object key, Object listener) {
        // Null keys or listeners are ignored without error.
        if (key != null && listener != null) {
            synchronized (this.listeners) {
                Vector refs;
                if ((refs = (Vector) this.listeners.get(key)) == null) {
                    refs = new Vector();
                    this.listeners.put(key, refs);
                } else if (indexOfTarget(refs, listener) != -1) {
                    return;
                }

                refs.addElement(new WeakReference(listener));
            }
        }
    }

    /**
     * Removes the listener from every key and drops keys whose lists end up empty. With a null
     * listener nothing is pruned, and only keys already empty are dropped.
     */
    public final void removeAllFor(Object listener) {
        synchronized (this.listeners) {
            if (!this.listeners.isEmpty()) {
                // Keys are removed in a second pass so the Hashtable is not changed while its keys
                // are being enumerated.
                Vector emptyKeys = new Vector();
                Enumeration keys = this.listeners.keys();

                Object key;
                while (keys.hasMoreElements()) {
                    key = keys.nextElement();
                    Vector refs = (Vector) this.listeners.get(key);
                    int index;
                    if ((index = indexOfTarget(refs, listener)) != -1) {
                        // One match per key is enough, since addListener refuses duplicates.
                        refs.removeElementAt(index);
                    }

                    if (refs.isEmpty()) {
                        emptyKeys.addElement(key);
                    }
                }

                keys = emptyKeys.elements();

                while (keys.hasMoreElements()) {
                    key = keys.nextElement();
                    this.listeners.remove(key);
                }

                emptyKeys.removeAllElements();
            }

        }
    }

    public final void removeListener(Object key, Object listener) {
        if (key != null && listener != null) {
            synchronized (this.listeners) {
                Vector refs;
                if ((refs = (Vector) this.listeners.get(key)) != null) {
                    int index;
                    if ((index = indexOfTarget(refs, listener)) != -1) {
                        refs.removeElementAt(index);
                    }

                    // The key is also dropped when the list emptied only because cleared
                    // references were pruned.
                    if (refs.isEmpty()) {
                        this.listeners.remove(key);
                    }
                }
            }
        }
    }

    public final void dispatch(Object key, Filter filter) {
        // Null keys or filters return at once; the filter's result is ignored, so it is used
        // purely to visit each listener.
        if (filter != null && key != null) {
            Vector live;
            synchronized (this.listeners) {
                Vector refs;
                if ((refs = (Vector) this.listeners.get(key)) == null) {
                    return;
                }

                // The copy holds strong references, so no listener is collected during the calls,
                // and the callbacks can add or remove listeners without changing the list being
                // walked.
                live = new Vector();
                int index = 0;

                while (true) {
                    if (index >= refs.size()) {
                        break;
                    }

                    Object item;
                    if ((item = ((WeakReference) refs.elementAt(index)).get()) == null) {
                        // The index is not advanced after a removal, because the next element
                        // moves into this slot.
                        refs.removeElementAt(index);
                    } else {
                        live.addElement(item);
                        ++index;
                    }
                }
            }

            // Runs outside the lock. Any Throwable from one listener except OutOfMemoryError is
            // swallowed, so the remaining listeners still get called.
            for (int i = 0; i < live.size(); ++i) {
                Object item = live.elementAt(i);

                try {
                    filter.matches(item);
                } catch (OutOfMemoryError e) {
                    throw e;
                } catch (Throwable e) {
                }
            }

        }
    }

}
