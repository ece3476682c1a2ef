/*
 * Holds outgoing packets in a FIFO guarded by the vector's own monitor, for a writer thread that
 * waits on its own monitor. wakeWriter notifies that thread, poll hands it the oldest packet or
 * null, and shutdown clears the queue before stopping it.
 */
package unnamed;

import java.util.Vector;

public final class OutgoingQueue {
    public final Vector pendingPackets;
    public final SocketHandle connection;
    public StoppableThread writerThread;
    public final ConnectionManager sink;

    public final void shutdown() {
        // Packets are dropped first so a writer that wakes during shutdown finds nothing to send.
        clear();

        StoppableThread stoppableThread = this.writerThread;
        if (stoppableThread != null) {
            synchronized (stoppableThread) {
                // writerThread is nulled under the thread's monitor, so a writer checking this
                // field while holding that lock sees the change before it is woken and joined.
                this.writerThread = null;
            }
            if (stoppableThread.isAlive()) {
                stoppableThread.notifyAndJoin();
            }
        }
    }

    public OutgoingQueue(SocketHandle connection, ConnectionManager sink) {
        this.pendingPackets = new Vector();
        this.connection = connection;
        this.sink = sink;
    }

    public final boolean isEmpty() {
        Vector lock = this.pendingPackets;

        synchronized (lock) {
            int count;
            count = this.pendingPackets.size();
            return count == 0;
        }
    }

    public final void clear() {
        Vector lock = this.pendingPackets;

        synchronized (lock) {
            this.pendingPackets.removeAllElements();
        }
    }

    public final void wakeWriter() {
        StoppableThread thread = this.writerThread;
        if (thread != null) {
            synchronized (thread) {
                thread.notify();
            }
        }
    }

    public final PersistentStore poll() {
        PersistentStore packet;
        Vector lock = this.pendingPackets;

        synchronized (lock) {
            int count;
            count = this.pendingPackets.size();

            if (count <= 0) {
                return null;
            }

            // The head is the oldest packet, so packets leave in the order they were added.
            packet = (PersistentStore) this.pendingPackets.firstElement();
            this.pendingPackets.removeElement(packet);
            return packet;
        }
    }
}
