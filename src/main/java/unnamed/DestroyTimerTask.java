/*
 * When a Timer runs it, calls notifyDestroyed on the midlet reached through
 * MainController.getMidlet.
 */
package unnamed;

import java.util.TimerTask;

final class DestroyTimerTask extends TimerTask {

	private final MainController midlet;

	DestroyTimerTask(MainController arg0) {
		super();
		midlet = arg0;
	}

	public final void run() {
		MainController.getMidlet(midlet).midlet.notifyDestroyed();
	}
}
