package unnamed;

import java.util.TimerTask;

final class DestroyTimerTask extends TimerTask {

	private final AppState midlet;

	DestroyTimerTask(AppState arg0) {
		super();
		midlet = arg0;
	}

	/**
	 * Runs on the timer's thread and ends the application.
	 */
	public final void run() {
		AppState.getMidlet(midlet).application.notifyDestroyed();
	}
}
