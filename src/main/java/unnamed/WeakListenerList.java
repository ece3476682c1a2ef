package unnamed;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Listeners held by weak references; a listener with no other reference is dropped. A filter
 * visits the listeners still alive.
 */
public final class WeakListenerList {
	private final Vector refs = new Vector();

	public final void addListener(Object listener) {
		if (listener == null) {
			return;
		}
		synchronized (refs) {
			if (indexOf(listener) == -1) {
				refs.addElement(new WeakReference(listener));
			}
		}
	}

	public final void removeListener(Object listener) {
		synchronized (refs) {
			int index = indexOf(listener);
			if (index != -1) {
				refs.removeElementAt(index);
			}
		}
	}

	private int indexOf(Object listener) {
		for (int i = 0; i < refs.size(); i++) {
			if (((WeakReference) refs.elementAt(i)).get() == listener) {
				return i;
			}
		}
		return -1;
	}

	/** Counts the listeners still alive, dropping the others. */
	public final int listenerCount() {
		synchronized (refs) {
			for (int i = refs.size() - 1; i >= 0; i--) {
				if (((WeakReference) refs.elementAt(i)).get() == null) {
					refs.removeElementAt(i);
				}
			}
			return refs.size();
		}
	}

	/** Hands every live listener to the filter, from a copy so the filter may change the list. */
	public final void forEachListener(Filter filter) {
		Object[] listeners;
		synchronized (refs) {
			listeners = new Object[refs.size()];
			for (int i = 0; i < listeners.length; i++) {
				listeners[i] = ((WeakReference) refs.elementAt(i)).get();
			}
		}
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] != null) {
				filter.matches(listeners[i]);
			}
		}
	}
}
