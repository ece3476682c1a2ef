/*
 * A background thread that commits a TextInput's pending multi-tap character once it has been left
 * alone for the input's delay. It sleeps on its own monitor, which TextInput notifies after each
 * key.
 */
package unnamed;

final class ScrollWaiter extends Thread {
	private final TextInput display;
	
	ScrollWaiter(TextInput display) { this.display = display; }

	public final void run() {
		while (true) {
			try {
				synchronized (this) {
					if (TextInput.getPending(display) != null) {
						// Waits only for the remaining time; a newer key press wakes it early and
						// the loop checks again.
						long delta = TextInput.getDelay(display) - (System.currentTimeMillis() - TextInput.getPending(display).timestamp);
						if (delta > 0) { wait(delta); }
					} else {
						wait();
					}
				}
			} catch (Exception e) { e.printStackTrace(); }

			// commit the pending character once the delay has passed
			if (TextInput.getPending(display) != null && System.currentTimeMillis() - TextInput.getPending(display).timestamp >= TextInput.getDelay(display)) {
				display.enter(TextInput.getPending(display), false);
				TextInput.clearPending(display);
				TextInput.resetLastKey(display);
			}
		}
	}
}
