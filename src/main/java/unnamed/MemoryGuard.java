package unnamed;

import java.util.Stack;

/**
 * Lazily created single instance. When free heap stays under 20480 bytes even after a gc, it runs
 * and removes every registered low-memory handler, newest first, sets lowMemory and reports false.
 */
public final class MemoryGuard {

	private static MemoryGuard instance;

	private Stack cleanupHandlers = new Stack();
	public boolean lowMemory = false;

	public static final MemoryGuard getInstance() {
		if (instance == null) {
			instance = new MemoryGuard();
		}
		return instance;
	}

	public final void register(LowMemoryListener handler) {
		cleanupHandlers.push(handler);
	}

	public final boolean checkMemory() {
		Runtime runtime = Runtime.getRuntime();
		if (runtime.freeMemory() < 20480L) {
			runtime.gc();
			if (runtime.freeMemory() < 20480L) {
				// Handlers are popped, so each registration runs at most once.
				while (!cleanupHandlers.empty()) {
					((LowMemoryListener)cleanupHandlers.pop()).onLowMemory();
				}
				lowMemory = true;
				return false;
			}
		}
		return true;
	}
}
