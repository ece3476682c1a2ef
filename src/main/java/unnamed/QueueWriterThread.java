/*
 * Drains an OutgoingQueue onto the connection's output stream on its own thread. Ordinary packets
 * are written one after another. Before an open packet is written the sink is marked running;
 * after it, the queue is cleared, the source shut down and the connection state set to 1. When the
 * queue empties the thread waits until notified. A write failure ends the loop and is reported
 * through onConnectionLost unless the thread was stopped.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class QueueWriterThread extends StoppableThread {
    public QueueWriterThread(OutgoingQueue source, String name) {
        super(name);
        this.source = source;
    }

    public final void notifyAndJoin() {
        super.notifyAndJoin();
        // Stops and joins first, so the output is closed only after the loop can no longer write
        // to it.
        this.source.connection.closeOutput();
    }

    public final void run() {
        try {
            OutputStream out;
            // A null output stream counts as a failure before anything is written, which reports a
            // lost connection with a null error.
            boolean failed = (out = this.source.connection.output) == null;
            String error = null;

            while (!failed) {
                while (!failed && !this.source.isEmpty()) {
                    PersistentStore packet = this.source.poll();

                    try {
                        if (packet.isOpen()) {
                            this.source.sink.running = true;
                        }

                        packet.writeTo(out);

                        if (!packet.isOpen()) {
                            // Non-open packets keep the inner loop draining; reaching the break
                            // below means an open packet was handled.
                            continue;
                        }

                        this.source.clear();
                        this.source.shutdown();
                        this.source.sink.setConnectionState(1);
                    } catch (Exception e) {
                        failed = true;
                        // The exception text is kept as the error message passed to
                        // onConnectionLost.
                        error = e.toString();
                        continue;
                    }
                    break;
                }

                // Checked after each drain, so a stop request takes effect once the queued packets
                // that could be written are written.
                if (this.isStopped() || failed) {
                    break;
                }

                synchronized (this) {
                    // Sleeps until notified; notifyAndJoin relies on this wait to end the loop.
                    // Checked under the monitor that send and stop notify, so neither is missed just before the wait.
                    if (this.source.isEmpty() && !this.isStopped()) this.wait();
                }
            }

            // Failures seen after a stop are not reported, so a deliberate shutdown is not treated
            // as a lost connection.
            if (failed && !this.isStopped()) {
                this.source.sink.onConnectionLost(error);
            }
        } catch (InterruptedException e) {
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is rethrown; an interrupt or any other Throwable ends the thread
            // without calling onConnectionLost.
            throw e;
        } catch (Throwable e) {
        }

        new StringBuffer().append("Thread finished - name:").append(this.getName()).toString();
    }

    private final OutgoingQueue source;
}
