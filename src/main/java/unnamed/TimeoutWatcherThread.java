/*
 * Background loop that commits a pending repeated key once its timeout passes: it sleeps on its
 * own monitor until that deadline, or indefinitely while no key is pending, then forwards the key
 * and clears it.
 */
package unnamed;

final class TimeoutWatcherThread extends Thread {
	private final TranslitInput input;

	TimeoutWatcherThread(TranslitInput input) {
		this.input = input;
	}

	public final void run() {
		while (true) {
			try {
				long waitTime;

				synchronized (this) {
					if (TranslitInput.getRepeatingKey(input) != null) {
						long currentTime = System.currentTimeMillis();
						waitTime = TranslitInput.getTimeout(input) - (currentTime
								- TranslitInput.getRepeatingKey(input).timestamp);
						// A zero or negative wait means the deadline has already passed, so
						// control goes straight to the check below.
						if (waitTime > 0) {
							wait(waitTime);
						}
					} else {
						wait();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			synchronized (this) {
				if (TranslitInput.getRepeatingKey(input) == null) {
					continue;
				}
				long elapsed = System.currentTimeMillis()
						- TranslitInput.getRepeatingKey(input).timestamp;
				if (elapsed >= TranslitInput.getTimeout(input)) {
					input.forwardSelection(TranslitInput.getRepeatingKey(input), false);
					TranslitInput.clearRepeatingKey(input);
					TranslitInput.resetLastKeyCode(input);
				}
			}
		}
	}

}
