/*
 * Keeps one socket connection to a chat server and decides what happens when it drops. connect()
 * picks a host and port and opens the socket under a 25-second watchdog. The pair is either the
 * last one that worked or the next entry of a rotating list. start() runs a single worker thread
 * for the connection, and schedulePing() sends pings and arms a timeout. onConnectionLost() and
 * onConnectionFailed() move the shared state and then either schedule a reconnect or give up. The
 * state integer is read and written only under lock.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class ConnectionManager
{
    private SocketHandle socket;
    public final PacketDispatcher serverConfig;
    public StoppableThread connectionThread;
    /**
     * Connection state. isConnected() treats 0 and 2 as not connected and any other value as
     * connected.
     */
    private int state;
    private Object lock;
    /**
     * Ping interval in seconds, taken from the delay table, or 5 while errors are counted.
     */
    long pingInterval;
    public long lastActivity;
    public boolean pingSent;
    public int reconnectAttempts;
    public int retryCount;
    public int errorCount;
    public boolean autoReconnect;
    /**
     * Ping intervals in seconds, indexed by reconnectAttempts and clamped to the last entry.
     */
    private int[] reconnectDelays;
    public final TaskScheduler scheduler;
    /**
     * Start of the current run of failures; a value of 0 or below means no failure has been
     * recorded yet.
     */
    public long firstFailureTime;
    /**
     * Five minutes in milliseconds. Once the first failure is older than this, onConnectionFailed
     * no longer schedules reconnects.
     */
    private long maxRetryWindow;
    public final IdentifiedTask reconnectTask;
    public final IdentifiedTask pingTimeoutTask;
    IdentifiedTask newPingTask;
    public boolean started;
    public final ConnectionListener2 listener;
    public boolean running;
    
    /**
     * Does nothing unless started. It unregisters the state listener under the observer list's
     * lock, sets the state to 0, stops the worker thread, then cancels the tasks and closes the
     * socket. started is cleared last, so a second call returns at once.
     */
    public final void stop(final int n) {
        new StringBuffer().append("stop - reasonCode:").append(n).toString();
        if (!this.started) {
            return;
        }
        final EventHub eventHub = this.serverConfig.connection.eventHub;
        synchronized (eventHub.observers) {
            if (this.listener != null) {
                eventHub.observers.remove(this.listener);
            }
        }
        this.setConnectionState(0);
        this.stopThread();
        this.disconnect();
        this.started = false;
    }
    
    /**
     * Only a connected state moves to 2; calls made in state 0 or 2 change nothing. The worker
     * thread is notified so that a wait on its monitor wakes up.
     */
    public final void onConnectionLost(final String str) {
        new StringBuffer().append("onConnectionLost - reason:").append(str).toString();
        final int connectionState = this.getConnectionState();
        if (connectionState != 0 && connectionState != 2) {
            this.setConnectionState(2);
            if (this.connectionThread != null) {
                synchronized (this.connectionThread) {
                    this.connectionThread.notify();
                }
            }
        }
    }
    
    public final boolean isConnected() {
        final int connectionState = this.getConnectionState();
        return connectionState != 0 && connectionState != 2;
    }
    
    public ConnectionManager(final SocketHandle socket, final PacketDispatcher serverConfig) {
        this.state = 0;
        this.lock = new Object();
        this.pingSent = false;
        this.reconnectAttempts = 0;
        this.retryCount = 0;
        this.errorCount = 0;
        this.autoReconnect = true;
        this.reconnectDelays = new int[] { 30, 60, 120, 240 };
        this.firstFailureTime = -1L;
        this.maxRetryWindow = 300000L;
        this.reconnectTask = new ReconnectTask(this, "RECONNECT");
        this.pingTimeoutTask = new PingTimeoutTask(this, "PING_TIMED_OUT");
        this.newPingTask = new RequestTask(this, "NEW_PING");
        this.listener = new StateResetListener(this);
        this.running = false;
        this.socket = socket;
        this.serverConfig = serverConfig;
        this.scheduler = new TaskScheduler((byte)0);
    }
    
    public final void setConnectionState(final int state) {
        new StringBuffer().append("setConnectionState:").append(state).toString();
        synchronized (this.lock) {
            this.state = state;
        }
    }
    
    public final int getConnectionState() {
        synchronized (this.lock) {
            return this.state;
        }
    }
    
    /**
     * Picks the interval: 5 seconds when errorCount is positive, otherwise the delay table at
     * reconnectAttempts, clamped to 0..3. For example, attempts 2 gives 120 s and attempts 9 gives
     * 240 s. The timeout fires 30 s after the interval, so 120 s becomes 150000 ms.
     */
    public final void schedulePing() {
        int n;
        if (this.errorCount > 0) {
            n = 5;
        }
        else {
            if (this.reconnectAttempts < 0) {
                this.reconnectAttempts = 0;
            }
            n = this.reconnectDelays[Math.min(this.reconnectAttempts, this.reconnectDelays.length - 1)];
        }
        this.pingInterval = n;
        // The timeout is armed even when no packet goes out because the account id is -1.
        this.scheduler.schedule(this.pingTimeoutTask, this.pingInterval * 1000L + 30000L);
        this.pingSent = false;
        final ChatClient connection = this.serverConfig.connection;
        if (connection.account.id != -1L) {
            final PersistentStore packet;
            (packet = connection.packetFactory.create(false)).removeAll("P");
            packet.putLong("I", n);
            packet.putLong("Collate-Interval", 15L);
            packet.putLong("PS", connection.transport.pingSequence);
            connection.transport.send(packet);
            new StringBuffer().append("PING - i:").append(n).append(", collate-interval:").append(15).toString();
        }
    }
    
    /**
     * Starts the failure clock on the first call of a run. Credentials are cleared, so the next
     * connect() rotates to another list entry instead of reusing this pair. Any pending reconnect
     * is cancelled before a new one may be scheduled.
     */
    public final void onConnectionFailed() {
        final long currentTimeMillis = System.currentTimeMillis();
        if (this.firstFailureTime <= 0L) {
            this.firstFailureTime = currentTimeMillis;
        }
        new StringBuffer().append("onConnectionFailed - elapsedTime:").append(currentTimeMillis - this.firstFailureTime).toString();
        this.serverConfig.clearCredentials();
        this.scheduler.cancel(this.reconnectTask);
        // A reconnect is scheduled only when autoReconnect is false, the first failure is at most
        // five minutes old and the state is not 0. Otherwise the connection is closed and an error
        // response is dispatched.
        if (!this.autoReconnect && currentTimeMillis - this.firstFailureTime <= this.maxRetryWindow) {
            if (this.getConnectionState() != 0) {
                // The delay grows with the time since the first failure: under 1 minute it is 10
                // s, under 5 minutes 30 s, then 5, 10 and 30 minutes. For example, 45 s after the
                // first failure gives 10000 ms, and 2 minutes gives 30000 ms.
                long n = -1L;
                if (this.firstFailureTime > 0L) {
                    final long n2 = System.currentTimeMillis() - this.firstFailureTime;
                    if (n2 < 60000L) {
                        n = 10000L;
                    }
                    else if (n2 < 300000L) {
                        n = 30000L;
                    }
                    else if (n2 < 1800000L) {
                        n = 300000L;
                    }
                    else if (n2 < 7200000L) {
                        n = 600000L;
                    }
                    else {
                        n = 1800000L;
                    }
                }
                this.scheduler.schedule(this.reconnectTask, n);
                return;
            }
            return;
        }
        else {
            // Gives up: the state becomes 0, the connection is closed with code 4, a status update
            // is posted and an error triple is dispatched. OutOfMemoryError is rethrown, and any
            // other Throwable from these calls is swallowed.
            this.setConnectionState(0);
            try {
                final ChatClient connection = this.serverConfig.connection;
                connection.closeConnection(4);
                connection.eventHub.updateStatus(5, 100);
                ErrorDispatcher.dispatchResponse(new IntTriple(0, -1, -100));
                return;
            }
            catch (OutOfMemoryError outOfMemoryError) {
                throw outOfMemoryError;
            }
            catch (Throwable t) {}
        }
    }
    
    /**
     * Cancels the ping timeout, reconnect and new-ping tasks, then stops the session and closes
     * the socket, ignoring errors on close.
     */
    public final void disconnect() {
        this.scheduler.cancel(this.pingTimeoutTask);
        this.scheduler.cancel(this.reconnectTask);
        this.scheduler.cancel(this.newPingTask);
        final PacketDispatcher serverConfig = this.serverConfig;
        // The sender stops with its queue, so it cannot write a newer connection's packets to this closed socket.
        serverConfig.sendQueue.shutdown();
        if (serverConfig.session != null) {
            serverConfig.session.stop();
        }
        try {
            this.socket.close();
        }
        catch (Exception ex) {}
        this.running = false;
    }
    
    /**
     * Returns true only after the socket and both streams have opened; every caught failure
     * returns false. The watchdog timer is cancelled in finally on every path.
     */
    public final boolean connect() {
        Timer timer = null;
        boolean connected = false;
        try {
            final Timer connectTimer = new Timer();
            connectTimer.schedule(new OneShotTask(this, connectTimer), 25000L);
            timer = connectTimer;
            final PacketDispatcher serverConfig = this.serverConfig;
            String host;
            String port;
            // A host and port stored by an earlier success are reused until onConnectionFailed
            // clears them.
            if (serverConfig.userName != null && serverConfig.password != null) {
                host = serverConfig.userName;
                port = serverConfig.password;
            }
            else {
                // The first pick is a random index; each later pick advances by one and wraps to 0
                // at the end. With 3 ports at index 2, the next call reaches 3 and wraps to 0.
                if (serverConfig.retryCount == -1) {
                    serverConfig.retryCount = new Random(System.currentTimeMillis()).nextInt(serverConfig.ports.length);
                }
                else {
                    ++serverConfig.retryCount;
                }
                if (serverConfig.retryCount == serverConfig.ports.length) {
                    serverConfig.retryCount = 0;
                }
                final int retryCount = serverConfig.retryCount;
                // An out-of-range index throws here and is caught below, so connect() returns
                // false.
                if (retryCount >= serverConfig.ports.length || retryCount < 0) {
                    throw new IndexOutOfBoundsException("Invalid serverIndex!");
                }
                host = serverConfig.hosts[retryCount];
                port = serverConfig.ports[retryCount];
            }
            final KeyValue keyValue = new KeyValue(host, port);
            new StringBuffer().append("Attempting to connect to ").append(keyValue.name).append(":").append(keyValue.value).toString();
            final SocketHandle socket = this.socket;
            final String name = keyValue.name;
            final String value = keyValue.value;
            // A socket left open by an earlier attempt is closed before it is reopened.
            if (socket.isOpen()) {
                socket.close();
            }
            Integer.valueOf(value).intValue();
            final String string = new StringBuffer().append("socket://").append(name).append(":").append(value).toString();
            // a SecurityException on open is handled like an I/O failure and does not count as connected
            boolean opened = true;
            try {
                socket.connection = (SocketConnection)Connector.open(string);
            }
            catch (SecurityException ex) {
                opened = false;
                throw new IOException(ex.getMessage());
            }
            if (opened) {
                socket.input = socket.connection.openInputStream();
                socket.output = socket.connection.openOutputStream();
            }
            new StringBuffer().append("Successfully resolved/connected to: ").append(keyValue.name).append(":").append(keyValue.value).toString();
            // The working host and port become the stored credentials, so the next connect()
            // reuses them.
            connected = true;
            this.serverConfig.setCredentials(keyValue.name, keyValue.value);
        }
        catch (IOException ex) {
            try {
                this.socket.close();
            }
            catch (Exception ex2) {}
        }
        catch (IndexOutOfBoundsException ex) {}
        finally {
            if (timer != null) {
                timer.cancel();
            }
        }
        return connected;
    }
    
    /**
     * A live worker makes this call do nothing, while a finished one is dropped and replaced by a
     * new WorkerThread. The check and the clearing use the thread's monitor, which stopThread also
     * takes.
     */
    public final void start() {
        final StoppableThread thread = this.connectionThread;
        if (thread != null) {
            synchronized (thread) {
                if (thread.isAlive()) {
                    return;
                }
                this.connectionThread = null;
            }
        }
        final WorkerThread worker = new WorkerThread(this, "ConnectionManager");
        worker.start();
        this.connectionThread = worker;
    }
    
    public final void stopThread() {
        final StoppableThread connectionThread = this.connectionThread;
        if (connectionThread != null) {
            // The field is cleared before shutdown, so a later start creates a fresh thread.
            // Shutdown is called only if the thread is still alive.
            synchronized (connectionThread) {
                this.connectionThread = null;
            }
            if (connectionThread.isAlive()) {
                connectionThread.notifyAndJoin();
            }
        }
    }
}
