/*
 * Background loop for a DebugPanel: while the panel is started, every 2 seconds it moves queued
 * strings from EventQueue into list items and repaints.
 */
package unnamed;

final class QueuePumpTask implements Runnable {
    private final DebugPanel owner;

    QueuePumpTask(DebugPanel owner) {
        this.owner = owner;
    }

    public final void run() {
        do {
            if (!this.owner.started) {
                break;
            }

            // Checked outside the lock so an empty queue costs no locking. The inner loop checks
            // again under the lock, since other threads may change the queue.
            if (this.owner.started && !EventQueue.getQueue().empty()) {
                synchronized(EventQueue.getLock()) {
                    while (this.owner.started && !EventQueue.getQueue().empty()) {
                        this.owner.createListItem((String) EventQueue.getQueue().firstElement());
                        EventQueue.getQueue().removeElementAt(0);
                    }
                }

                this.owner.rootContainer.validate();
                this.owner.rootContainer.repaint();
            }

            // A running flag on EventQueue clears the list once and is then reset.
            if (EventQueue.isRunning()) {
                this.owner.rootContainer.removeAll();
                this.owner.rootContainer.validate();
                this.owner.rootContainer.repaint();
                EventQueue.setRunning(false);
            }

            try {
                Thread.sleep(2000L);
            } catch (InterruptedException interrupted) {
                // An interrupt ends the loop at once.
                return;
            }
        } while (this.owner.started);

    }
}
