/*
 * Commits a pending multitap input once its timeout has passed since the input's timestamp. While
 * nothing is pending it waits until notified; otherwise it waits for the remaining time. Under the
 * same monitor it checks again, then clears the pending state and commits it.
 */
package unnamed;

final class DelayedQueueWorker extends Thread
{
    private final MultitapKeyboard queue;
    
    DelayedQueueWorker(final MultitapKeyboard queue) {
        this.queue = queue;
    }
    
    public final void run() {
        try {
            while (true) {
                synchronized (this) {
                    if (MultitapKeyboard.getPendingState(this.queue) != null) {
                        final long currentTimeMillis = System.currentTimeMillis();
                        // The remaining time is the timeout minus the elapsed time. For example, a
                        // timeout of 1000 ms with 400 ms elapsed waits 600 ms. Zero or less skips
                        // the wait.
                        final long n = MultitapKeyboard.getTimeout(this.queue) - (currentTimeMillis - MultitapKeyboard.getPendingState(this.queue).timestamp);
                        if (n > 0L) {
                            this.wait(n);
                        }
                    }
                    else {
                        this.wait();
                    }
                }
                synchronized (this) {
                    // Checked again after waking, because a notify can end the wait before the
                    // timeout is reached.
                    if (MultitapKeyboard.getPendingState(this.queue) != null && System.currentTimeMillis() - MultitapKeyboard.getPendingState(this.queue).timestamp >= MultitapKeyboard.getTimeout(this.queue)) {
                        final InputState state = MultitapKeyboard.getPendingState(this.queue);
                        MultitapKeyboard.clearPending(this.queue);
                        MultitapKeyboard.resetInput(this.queue);
                        this.queue.commit(state, false);
                    }
                }
            }
        }
        catch (Throwable t) {}
    }
}
