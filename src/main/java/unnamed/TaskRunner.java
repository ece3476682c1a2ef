package unnamed;

/**
 * Single thread that scrolls at most one Lifecycle at a time. It starts when the singleton is
 * created on class load.
 */
public final class TaskRunner extends Thread {

    private static TaskRunner instance = new TaskRunner();
    private Lifecycle current;
    // Delay before a newly submitted task starts scrolling
    private int pollInterval = 1000;
    // Pause between scroll steps
    private int idleInterval = 200;

    public static TaskRunner getInstance() {
        return instance;
    }

    private TaskRunner() {
        start();
    }

    public final void clearTask(Lifecycle task) {
        if (current == task) {
            current.show();
            current = null;
            synchronized (this) {
                notify();
            }
        }
    }

    /**
     * Replaces any current task. A task that fits its width is not kept, so the thread goes back
     * to waiting.
     */
    public final void submit(Lifecycle task) {
        if (current != null) {
            current.show();
        }
        if (task.isActive()) {
            current = task;
        } else {
            current = null;
        }
        synchronized (this) {
            notify();
        }
    }

    public final void run() {
        Lifecycle last = null;
        do {
            // With no task, waits without limit until submit or clearTask notifies.
            if (current == null) {
                last = null;
                synchronized (this) {
                    try {
                        if (current == null) {
                            wait();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // A new task waits pollInterval before its first step. If it is replaced during that
            // wait, the check below fails and the delay restarts for the newer task.
            if (current != last) {
                last = current;
                synchronized (this) {
                    try {
                        wait(pollInterval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (current == last) {
                Lifecycle step = current;
                if (step != null) {
                    // One hide call (one scroll step) per step, then a pause of idleInterval.
                    step.hide();
                }
                synchronized (this) {
                    try {
                        wait(idleInterval);
                    } catch (Exception e) {
                    }
                }
            }
        } while (true);
    }
}
