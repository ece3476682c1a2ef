/*
 * Runs the connection loop for a ConnectionManager until stopped, acting only while the owner is
 * not running. State 1 connects at once; state 2 drops the link, resets the client and waits up to
 * five seconds before reconnecting; any other state waits until notified. A successful connect
 * starts the session and a sender thread, sets state 3 and, after a state-2 reconnect, sends a
 * logon packet. A failed connect reports the failure and ends the thread. On exit the owner's
 * connectionThread is cleared if it is still this thread.
 */
package unnamed;

public final class WorkerThread extends StoppableThread {

    private final ConnectionManager owner;

    public WorkerThread(ConnectionManager owner, String name) {
        super(name);
        this.owner = owner;
    }

    
    /**
     * Passes the interrupt on, then also drops the owner's connection.
     */
    public final void interrupt() {
        super.interrupt();
        this.owner.disconnect();
    }

    
    public final void run() {
        try {

            while (!this.isStopped()) {

                // The loop acts only while owner.running is clear; otherwise it just checks
                // isStopped again.
                if (!this.owner.running) {
                    int state;
                    switch (state = this.owner.getConnectionState()) {
                        case 1:
                            break;
                        case 2:
                            this.owner.disconnect();
                            try {
                                ChatClient client;
                                (client = this.owner.serverConfig.connection).clearPendingAuth();
                                client.redirectCount = 0;
                                client.eventHub.updateStatus(6, 0);
                            } catch (OutOfMemoryError e) {
                                throw e;
                            } catch (Throwable e) {
                            }
                            synchronized (this) {
                                // Returns after five seconds or a notify on this thread. An
                                // interrupt throws InterruptedException, which ends the run.
                                this.wait(5000L);
                            }
                            // reconnect only if the state did not change while waiting
                            if (state == this.owner.getConnectionState()) {
                                break;
                            }
                            continue;
                        default:
                            synchronized (this) {
                                // Unhandled states park the thread until another thread calls
                                // notify on it.
                                this.wait();
                            }
                            continue;
                    }

                    boolean connected = this.owner.connect();
                    if (this.isStopped()) {
                        throw new InterruptedException("We are being stopped");
                    }

                    // After the owner is told, a failure ends the thread through the
                    // InterruptedException catch below.
                    if (!connected) {
                        this.owner.onConnectionFailed();
                        throw new InterruptedException("Failed to connect.");
                    }


                    this.owner.firstFailureTime = -1L;


                    PacketDispatcher dispatcher;
                    // The session is created only once and reused on later connects, but start
                    // runs on every connect.
                    if ((dispatcher = this.owner.serverConfig).session == null) {
                        dispatcher.session = dispatcher.listener.createSession(dispatcher.transport, dispatcher.keepAlive, dispatcher.sendState, dispatcher);
                    }
                    dispatcher.session.start();
                    OutgoingQueue queue = dispatcher.sendQueue;

                    // start a sender unless one is still running
                    startSender:
                    {
                        Thread writer;
                        if ((writer = queue.writerThread) != null) {
                            synchronized (writer) {
                                // Checking and clearing writerThread under the writer's lock keeps
                                // a live sender from being replaced.
                                if (writer.isAlive()) {
                                    break startSender;
                                }
                                queue.writerThread = null;
                            }
                        }
                        QueueWriterThread sender = new QueueWriterThread(queue, "Sender");
                        // Set before the start, so the packets queued once it runs wake it.
                        queue.writerThread = sender;
                        sender.start();
                    }


                    this.owner.setConnectionState(3);


                    // Only a reconnect from state 2 sends a logon here; state 1 connects without
                    // one.
                    if (state == 2) {
                        ChatClient client;
                        (client = this.owner.serverConfig.connection).setState(4);
                        if (!client.transport.transport.isOpen()) {
                            client.transport.open();
                        }

                        PersistentStore logon;
                        if ((logon = client.buildLogonPacket(null)) != null) {
                            client.transport.send(logon);
                        }
                    }
                }
            }


        } catch (InterruptedException e) {
        }

        new StringBuffer().append("Thread finished - name:").append(this.getName()).toString();

        // A newer connection thread may have replaced this one, and it is left in place.
        if (this.owner.connectionThread == Thread.currentThread()) {
            synchronized (this.owner.connectionThread) {
                this.owner.connectionThread = null;
            }
        }
    }
}
