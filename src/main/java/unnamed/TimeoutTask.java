/*
 * Timer task that wakes a single thread waiting on the owner's lock, ending that wait.
 */
package unnamed;

import java.util.TimerTask;

final class TimeoutTask
	extends TimerTask
{
	private final LockedBytes owner;
	private final String description;

	TimeoutTask(final LockedBytes owner, final String description)
	{
		this.owner = owner;
		this.description = description;
	}

	public final void run()
	{
		// notify needs the lock's monitor held, otherwise Java throws
		// IllegalMonitorStateException.
		synchronized (owner.lock)
		{
			// Stop waiting.
			owner.lock.notify();
			new StringBuffer().append("sendBlockFofUrlProvIf(").append(description).append(") internal timeout. Notified.").toString();
		}
	}
}
