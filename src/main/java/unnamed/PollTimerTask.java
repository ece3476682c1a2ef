/*
 * A timer task that, on each run, reports onError to the widget's listener when one is set.
 */
package unnamed;

import java.util.TimerTask;

final class PollTimerTask extends TimerTask {
	private final Widget owner;

	PollTimerTask(Widget owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.listener != null) {
			owner.listener.onError();
		}
	}
}
