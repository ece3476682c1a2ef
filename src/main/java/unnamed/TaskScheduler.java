/*
 * Runs each IdentifiedTask once after a delay, on its own Timer stored in tasks under its taskId.
 * Scheduling an id again cancels the earlier timer first.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public final class TaskScheduler {

	public final Hashtable tasks = new Hashtable();

	public final synchronized void schedule(IdentifiedTask task, long delayMs) {
		new StringBuffer().append("schedule: ").append(task).append(", delay:").append(delayMs).toString();
		cancelKey(task.taskId);
		final Timer timer = new Timer();
		final String key = task.taskId;
		final TaskWrapper wrapper = new TaskWrapper(task);
		timer.schedule(new TimerTask() {
			public void run() {
				try {
					wrapper.run();
				} finally {
					timer.cancel();
					// Removes the entry only if it still maps to this timer, so a newer task
					// scheduled under the same id is not dropped. The lock also makes this step
					// wait until schedule has stored the timer.
					synchronized (TaskScheduler.this) {
						if (tasks.get(key) == timer) {
							tasks.remove(key);
						}
					}
				}
			}
		}, delayMs);
		tasks.put(key, timer);
	}

	public final void cancel(IdentifiedTask task) {
		if (task != null) {
			cancelKey(task.taskId);
		}
	}

	public TaskScheduler(byte mode) {
	}

	private synchronized void cancelKey(String key) {
		Timer timer = (Timer) tasks.remove(key);
		if (timer != null) {
			new StringBuffer().append("cancel: ").append(key).toString();
			// Timer.cancel stops pending runs but does not interrupt a run already executing.
			timer.cancel();
		}
	}

	TaskScheduler() {
		this((byte) 0);
	}
}
