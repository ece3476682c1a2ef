package unnamed;

/**
 * Timer thread that toggles running while a task is attached and repaints it each time.
 */
final class RefreshThread extends Thread
{
    MessageInputScreen task;
    boolean running;
    private boolean pending;
    
    /**
     * The thread starts itself from the constructor.
     */
    public RefreshThread() {
        this.running = true;
        this.start();
    }
    
    final void wake() {
        // Pending makes the next pass force running on instead of toggling it.
        this.pending = true;
        synchronized (this) {
            this.notify();
        }
    }
    
    private void setRunning(final boolean running) {
        this.running = running;
        if (this.task != null) {
            ((Widget)this.task).repaint();
        }
    }
    
    @Override
    public final void run() {
        while (true) {
            synchronized (this) {
                try {
                    // With a task attached, it wakes every 500 ms to toggle. Without one, 0 means
                    // wait until woken.
                    this.wait((this.task != null) ? 500L : 0L);
                }
                catch (InterruptedException ex) {}
            }
            if (this.task != null) {
                if (this.pending) {
                    this.pending = false;
                    this.setRunning(true);
                }
                else {
                    this.setRunning(!this.running);
                }
            }
        }
    }
}
