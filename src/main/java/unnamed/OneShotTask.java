/*
 * Timeout task that stops the target's thread, reports a connection failure, and then cancels its
 * timer, which ends every task scheduled on it.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class OneShotTask extends TimerTask {

	private final Timer timer;
	private final ConnectionManager target;

	public OneShotTask(ConnectionManager target, Timer timer) {
		this.target = target;
		this.timer = timer;
	}

	public final void run() {
		target.stopThread();
		target.onConnectionFailed();
		timer.cancel();
	}
}
