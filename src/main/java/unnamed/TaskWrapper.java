/*
 * Adapts a task to TimerTask so a java.util.Timer can schedule it; run only delegates.
 */
package unnamed;

import java.util.TimerTask;

public final class TaskWrapper extends TimerTask {
	private final IdentifiedTask task;

	public TaskWrapper(final IdentifiedTask task) {
		this.task = task;
	}

	public final void run() {
		this.task.run();
	}
}
