/*
 * One-shot timer task: it polls the owning connection manager only when items are pending, then
 * cancels itself so it never runs again.
 */
package unnamed;

import java.util.TimerTask;

final class PollTask extends TimerTask {

	private final ConnectionManager owner;

	PollTask(ConnectionManager c)
	{
		owner = c;
	}

	public final void run()
	{
		if(owner.pendingCount() != 0) {
			ConnectionManager.poll(owner);
		}
		cancel();
	}
}
