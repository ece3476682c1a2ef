package unnamed;

public abstract class Task {

    public boolean           enabled        = false;
    public TaskListener      listener       = null;
    public ConnectionListener handler;

    public abstract void start();

    public abstract void stop();

    public abstract void onResume();

    public abstract void onPause();

    /**
     * Enqueues the job, if there is one, with this task's listener.
     * @param job
     */
    public final void enqueue(final Job job) {
        if (job != null) {
            // The job reports to whatever listener the task holds at this moment, which may still
            // be null.
            job.listener = listener;
            ((UserSession) UserSession.getInstance()).enqueue(job);
        }
    }

}
