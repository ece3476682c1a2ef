/*
 * Process-wide shared state: a Stack used as a queue, an Object to lock on, and a running flag,
 * all reached through package-private static accessors.
 */
package unnamed;

import java.util.Stack;

public final class EventQueue {
	private static Stack queue = new Stack();
	private static Object lock = new Object();
	private static boolean running = false;

	static Stack getQueue() {
		return queue;
    }

	static Object getLock() {
		return lock;
    }

	static boolean isRunning() {
		return running;
	}

	static boolean setRunning(boolean running_) {
		return running = running_;
	}
}
