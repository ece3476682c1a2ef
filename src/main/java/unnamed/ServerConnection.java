package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Manages the connection to a ChatServer server, and defines behavior
 * around sending client requests and handling server responses.
 */
public final class ServerConnection implements Worker {
    // Connection status and settings
    /** Connection shared by the sender and receiver threads to the ChatServer. */
    private final SocketConnection transport;
    /** socket input stream */
    private InputStream inputStream;
    /** socket output stream */
    private OutputStream outputStream;

    /** Number of consecutive connection failures. */
    private int failureCount;
    /** connection state: 0 online, 1 stopped, 2 error */
    private int connectionState = 1;
    /** ChatServer userName */
    private String userName;
    /** ChatServer password */
    private String password;

    // Variables to support network communication
    /** Thread that sends the packets in the outgoingQueue */
    private Thread senderThread;
    /** Thread that reads from the server and parses each response */
    private Thread receiverThread;
    /** Thread that makes sure connection is OK. */
    private Thread managerThread;
    /** Receives the packets read from the server. */
    private ProtocolHandler handler;

    /** Keep alive thread */
    private Thread keepAliveThread;

    /** Time of the last packet read from the server. */
    private long lastActivityTime = System.currentTimeMillis();
    /** Reference time for keep-alive pings. */
    private long lastPingTime = System.currentTimeMillis();


    /** Holds the packets awaiting to be sent to the server */
    private Vector outgoingQueue = new Vector();

    // Initialization methods
    /** Initializes this class with a message listener that gets the parsed packet. */
    public ServerConnection(ChatProtocolClient listener, SocketConnection transport) {
        new ExposedByteStream();
    	this.handler = listener;
        this.transport = transport;
    }

    /**
     * State 0 is set before the manager runs, so its first pass opens the connection. A live
     * manager is reused and only woken, and the queue is cleared only when a new manager is
     * created.
     */
    public final void start() {
        failureCount = 0;
        setState(0);

        // set up the manager thread
        if (managerThread == null || !managerThread.isAlive()) {
            outgoingQueue.removeAllElements();
    	    managerThread = new ManagerThread(this, "Connection Manager");
            managerThread.start();
        }

        // Wakes the manager out of its 2-second wait so it acts at once.
        Thread manager = managerThread;
        synchronized (manager) {
            manager.notify();
        }
    }

    /**
     * Synchronized so the manager, sender and receiver threads all see the latest state.
     */
    private synchronized void setState(int newState) {
        connectionState = newState;
    }

    private synchronized int getState() {
        return connectionState;
    }

    /** Moves from the error state to state 0; returns false if the state is no longer 2. */
    private synchronized boolean leaveErrorState() {
        if (connectionState != 2) {
            return false;
        }
        connectionState = 0;
        return true;
    }

    public final boolean isRunning() {
        return transport.isConnected();
    }

    public final void stop() {
        // State 1 is set before the workers stop, so the manager's next pass reports a timeout and
        // exits.
        setState(1);
        stopWorkers();
    }

    /**
     * Called from the sender and receiver threads. It shares failureCount with openConnection,
     * which resets it to 0 on success.
     */
    private void handleFailure() {
        // A worker that was stopped, as the workers of an ended session are, fails no longer for
        // the connection (a session started since has workers of its own).
        if (Thread.currentThread() != senderThread && Thread.currentThread() != receiverThread) {
            return;
        }
        // clean up and stop threads
        stopWorkers();

        // too many failures: give up
        if (failureCount++ >= 5) {
            setState(1);
            synchronized (managerThread) {
        	    managerThread.notify();
            }
            return;
        }

        // Only an online connection moves to the error state. A stopped connection stays stopped.
        if (getState() == 0) {
    	    // switch to the error state so the manager reconnects
            setState(2);
            // Pending packets are dropped so they are not sent on the next session.
            outgoingQueue.removeAllElements();

            synchronized (managerThread) {
                managerThread.notify();
            }
        }
    }

    public final void addListener(HttpMessage in) {
        // Packets are dropped while stopped or in error.
        if (getState() == 1 || getState() == 2) {
            return;
        }

        outgoingQueue.addElement(in);
        // Wakes the sender after each queued packet.
        Thread sender = senderThread;
        if (sender != null) {
            synchronized (sender) {
            	sender.notify();
            }
        }
    }

    public final void removeListener(HttpMessage out) {
        if (getState() == 1 || getState() == 2) {
            return;
        }

        // Inserted at the head, so this packet goes out before everything already queued.
        outgoingQueue.insertElementAt(out, 0);
        Thread sender = senderThread;
        if (sender != null) {
            synchronized (sender) {
        	    sender.notify();
            }
        }
    }

    private void stopWorkers() {
        if (receiverThread != null && receiverThread.isAlive()) {
            // stop thread
            reading = false;
            receiverThread.interrupt();
            receiverThread = null;
        }

        if (senderThread != null && senderThread.isAlive()) {
            // stop sender
            sending = false;
            senderThread.interrupt();
            senderThread = null;
        }

        if (keepAliveThread != null && keepAliveThread.isAlive()) {
            // stop keep alive thread
            keepAliveThread.interrupt();
            keepAliveThread = null;
        }

        // close socket
        if (transport != null) {
            try {
            // The transport is closed once the workers are told to stop, so that the reads and
            // writes blocked on it fail and the worker loops end, as stopped, not as failures.
            transport.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openConnection() {
        try {
        	// open socket connection to the ChatServer server
        	transport.connect(userName, password);

            // get the streams
            outputStream = transport.outputStream;
            inputStream = transport.inputStream;

            // start sending and receiving messages
            senderThread = new SenderThread(this, "Sender");
        	senderThread.start();
            receiverThread = new ReceiverThread(this, "Receiver");
        	receiverThread.start();

            // Reset only after both worker threads are started.
            failureCount = 0;
        } catch (IOException ioe) {
            // give up after too many failures, else let the manager retry
            if (failureCount++ >= 5) {
            	setState(1);
            }

            synchronized (managerThread) {
                managerThread.notify();
            }
       	}
    }

	/** Returns the receiver thread of this ServerConnection. */
	public final Thread getThread() {
		return receiverThread;
	}

    /** While true, the receiver thread keeps reading. */
    private static boolean reading = false;
    // A '\r\n\r\n' delimiter ends the header, a '\r\n' delimiter ends each line.
    private byte[] headerTerminator = new byte[]
        {'\r', '\n', '\r', '\n'};
    private int headerMatchIndex = 0;
    private byte[] lineTerminator = new byte[]
        {'\r', '\n'};
    private int lineMatchIndex = 0;
    /**
     * Starts at 1000 bytes. runReceiver doubles currentBuffer whenever it fills.
     */
    private byte[] readBuffer = new byte[1000];
    private byte[] currentBuffer = readBuffer;
    private int bufferLength = 0;

    private static int readByte(InputStream in) throws IOException, InterruptedException {
        try {
            return in.read();
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            // Checked exceptions other than these two fall through and return -1, which ends the
            // read loop like end of stream.
            if (e instanceof InterruptedException) {
                throw (InterruptedException)e;
            }
            if (e instanceof IOException) {
                throw (IOException)e;
            }
        }
        return -1;
    }

    /** Decodes bytes with the given encoding, falling back to the default one. */
    private static String decodeBytes(byte[] in, int end, String encoding) {
        try {
            return new String(in, 0, end, encoding);
        } catch (Exception uee) {
            // An unsupported encoding falls back to the platform default charset.
            return new String(in, 0, end);
        }
    }

    /** Resets the internal data buffer. */
    private void resetBuffer() {
        bufferLength = 0;
        // Drops any grown buffer and returns to the original 1000-byte array.
        currentBuffer = readBuffer;
    }

    public final void setServer(String userName) {
        this.userName = userName;
    }

    public final void setToken(String password) {
        this.password = password;
    }

    public final void setDelay(long delay) {
        // Stored as the ping reference time, which checkIdle subtracts from the current time in
        // milliseconds.
        lastPingTime = delay;
    }

    /**
     * Loops until managerThread is replaced, so a superseded manager exits. It waits up to 2
     * seconds between passes unless notified.
     */
    static void runManager(ServerConnection connection) {
        // run while this is the current manager thread
        while (Thread.currentThread() == connection.managerThread) {
            // if not already running, then attempt to open connection to the ChatServer once
            if (connection.getState() == 0 && !connection.transport.isConnected()) {
                if (Thread.currentThread() != connection.managerThread) {
                    break;
                }
                connection.openConnection();
            }

            // stopped: report and quit
            if (connection.getState() == 1) {
                connection.handler.handleTimeout();
                break;
            }

            // error state: reconnect
            if (connection.getState() == 2) {
                // In the error state, it retries every 3 seconds until the transport is open or the
                // state changes, then, if still in error, returns to state 0 and calls reconnect.
                connection.handler.reset();

                // try to open connection again (3s pause)
                while (connection.getState() == 2 && !connection.transport.isConnected()) {
                    connection.stopWorkers();
                    connection.openConnection();

                    // sleep a bit
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }

                    // Checked after each sleep so a replaced manager stops retrying.
                    if (Thread.currentThread() != connection.managerThread) {
                        break;
                    }
                }

                // reinitialize connection settings
                if (Thread.currentThread() != connection.managerThread) {
                    break;
                }
                if (!connection.leaveErrorState()) {
                    continue;
                }
                connection.handler.reconnect();
            }

            // wait for next command
            synchronized (connection.managerThread) {
                if (Thread.currentThread() == connection.managerThread) {
                    try {
                        connection.managerThread.wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    continue;
                }
            }

            // Reached only when this thread is no longer the manager.
            break;
        }

        // stop workers
        connection.stopWorkers();
    }

    /** While true, the sender thread keeps sending. */
    private static boolean sending = false;

    static boolean enableSending() {
        // enable thread loop
        sending = true;
        return true;
    }

    /**
     * Takes the head packet under senderThread's monitor. When the queue is empty or the transport
     * is closed, it waits with no timeout until addListener or removeListener notifies it.
     */
    static void runSender(ServerConnection connection) {

        // keep sending while not interrupted
        while (sending) {
            HttpMessage command = null;

            synchronized (connection.senderThread) {
                // de-queue the next pending message
                if (connection.outgoingQueue.size() > 0 && connection.transport.isConnected()) {
                    if (connection.outgoingQueue.size() > 0) {
                        command = (HttpMessage) connection.outgoingQueue.firstElement();
                        connection.outgoingQueue.removeElementAt(0);
                    }
                } else {
                    // wait for commands to arrive
                    if (connection.senderThread == null) {
                        if (sending) {
                            connection.handleFailure();
                        }
                        return;
                    }

                    try {
                        connection.senderThread.wait();
                    } catch (InterruptedException ie) {
                    }

                    continue;
                }

                // insert command into outgoing stream
                try {

                    // A last packet stops the connection, drops the rest of its session's queue
                    // and ends its session's reading before it is written, so the server closing
                    // the socket on it is not taken for a failure to recover from (nor by a
                    // session started meanwhile).
                    if (command.isOpen()) {
                        connection.setState(1);
                        connection.outgoingQueue.removeAllElements();
                        reading = false;
                    }
                    command.writeTo(connection.outputStream);
                    connection.outputStream.flush();

                    // packet requests a reset: its session's workers stop, unless they are stopped
                    // already (a session started since keeps its state, queue and workers)
                    if (command.isOpen() && connection.senderThread == Thread.currentThread()) {
                        connection.stopWorkers();
                    }
                } catch (IOException ioe) {
                    // stop sending
                    if (sending) {
                        connection.handleFailure();
                    }

                    return;
                }
            }
        }
    }

    static boolean enableReading() {
        // enable thread loop
        reading = true;
        return true;
    }

    /**
     * Framing: the first CRLF-ended line is the command, later lines are "name: value" fields, and
     * a blank line ends the header. After that, exactly getBodyLength bytes form the body.
     */
    static void runReceiver(ServerConnection connection) {
        // reads from the inputstream of the socket and parses each command
        HttpMessage qualifiedPart = null;
        // The manager at start is captured. Messages are dispatched only while that same manager
        // is current.
        Thread thread = connection.managerThread;
        // content bytes still to be read
        int contentLength = 0;
        // true once the header of the current packet was read
        boolean contentLengthSet = false;

        // Read incoming response until a command is read
        try {
            int value;
            while (reading && (value = readByte(connection.inputStream)) != -1) {
                byte data = (byte) value;

                // ensure adequate space is available
                if (connection.currentBuffer.length == connection.bufferLength) {
                    byte[] oldBuffer = connection.currentBuffer;
                    connection.currentBuffer = new byte[connection.currentBuffer.length << 1];
                    System.arraycopy(oldBuffer, 0, connection.currentBuffer, 0, oldBuffer.length);
                }

                connection.currentBuffer[connection.bufferLength++] = data;

                if (!contentLengthSet) {
                    // check for line terminator
                    connection.lineMatchIndex = (connection.lineTerminator[connection.lineMatchIndex] == data ? connection.lineMatchIndex + 1 : 0);
                    boolean lineRead;
                    if (connection.lineMatchIndex == connection.lineTerminator.length) {
                        // a line was read, discard terminator
                        connection.lineMatchIndex = 0;
                        // The terminator bytes are removed before the line is decoded.
                        connection.bufferLength -= connection.lineTerminator.length;
                        lineRead = true;
                    } else {
                        lineRead = false;
                    }

                    // An empty line is not decoded. It only advances the header terminator match
                    // below.
                    if (lineRead && connection.bufferLength > 0) {
                        String line = decodeBytes(connection.currentBuffer, connection.bufferLength, "UTF-8");

                        if (qualifiedPart == null) {
                            // process verb line
                            qualifiedPart = PacketFactory.create(false);
                            qualifiedPart.removeAll(line.intern());
                        } else {
                            // process header line
                            int c = line.indexOf(':');
                            if (c >= 0) {
                                // Lines without ':' are ignored. The value is trimmed but the name
                                // is not.
                                qualifiedPart.putString(line.substring(0, c), line.substring(c + 1).trim());
                            }
                        }

                        // empty cache
                        connection.resetBuffer();
                    }

                    // check for header terminator (indicates end of header)
                    connection.headerMatchIndex =
                            (connection.headerTerminator[connection.headerMatchIndex] == data ? connection.headerMatchIndex + 1 : 0);
                    boolean headerRead;
                    if (connection.headerMatchIndex == connection.headerTerminator.length) {
                        // header was read, discard terminator
                        connection.headerMatchIndex = 0;
                        // The resetBuffer call below sets the length back to 0, whatever this
                        // subtraction gives.
                        connection.bufferLength -= connection.headerTerminator.length;
                        headerRead = true;
                    } else {
                        headerRead = false;
                    }

                    if (headerRead) {
                        // empty cache
                        connection.resetBuffer();

                        if (qualifiedPart != null) {
                            // indicate content length
                            contentLength = qualifiedPart.size();
                            // A negative body length is treated as a failure and ends this
                            // receiver.
                            if (contentLength < 0) {
                                // malformed header: reconnect
                                if (reading) {
                                    connection.handleFailure();
                                }
                                return;
                            }
                            // A length of 0 makes the check below dispatch at once, with no body
                            // set.
                            contentLengthSet = true;
                        }
                    }
                } else if (--contentLength == 0) {
                    // end of content: publish message
                    qualifiedPart.writeBytes(connection.currentBuffer, 0, connection.bufferLength);

                    // empty cache
                    connection.resetBuffer();
                }

                // check if an entire message was received
                if (contentLengthSet && contentLength == 0) {
                    // dispatch only while the manager thread is unchanged
                    if (thread == connection.managerThread) {
                        try {
                            ProtocolHandler h = connection.handler;

                            // process message
                            int wordHash = qualifiedPart.getName().hashCode();
                            // Dispatch compares String hash codes of the verb. Unknown verbs are
                            // ignored. Two verbs with equal hashes would both go to the first
                            // matching branch.
                            if (wordHash == HASH_REG) {
                                h.handleRegUnsupported();
                            } else if (wordHash == HASH_URL) {
                                h.handleUrlUnsupported(qualifiedPart);
                            } else if (wordHash == HASH_PING) {
                                h.handlePing();
                            } else if (wordHash == HASH_AUTH) {
                                h.handleLogonResponse(qualifiedPart);
                            } else if (wordHash == HASH_LOGON_SUCCESSFUL) {
                                h.handleSubscribe(qualifiedPart);
                            } else if (wordHash == HASH_LOGON_FAILED) {
                                h.handleGroupAdminUnused(qualifiedPart);
                            } else if (wordHash == HASH_GHOSTED) {
                                h.handleSessionClose();
                            } else if (wordHash == HASH_CONTACT_DETAIL) {
                                h.handleContactUpdate(qualifiedPart);
                            } else if (wordHash == HASH_CONTACT_ADD) {
                                h.handleContactName(qualifiedPart);
                            } else if (wordHash == HASH_GROUP_DETAIL) {
                                h.handleGroupMembers(qualifiedPart);
                            } else if (wordHash == HASH_GROUP_UPDATE) {
                                h.handleGroupMemberChange(qualifiedPart);
                            } else if (wordHash == HASH_GAMMA) {
                                h.handleGroupInviteUnsupported();
                            } else if (wordHash == HASH_GROUP_ADMIN) {
                                h.handleGroupAdminChange(qualifiedPart);
                            } else if (wordHash == HASH_RESPONSE) {
                                h.handleResponse(qualifiedPart);
                            } else if (wordHash == HASH_MESG) {
                                h.handleMessageHistory(qualifiedPart);
                            } else if (wordHash == HASH_DELTA) {
                                h.handleSessionEndUnsupported();
                            } else if (wordHash == HASH_BRIDGE) {
                                h.handleBridgeList(qualifiedPart);
                            } else if (wordHash == HASH_BRIDGE_OFF) {
                                h.handleBridgeLeft(qualifiedPart);
                            } else if (wordHash == HASH_BRIDGE_ON) {
                                h.handleBridgeDisabled(qualifiedPart);
                            } else if (wordHash == HASH_BRIDGE_CONTACT) {
                                h.handleContactStatus(qualifiedPart);
                            } else if (wordHash == HASH_BRIDGE_CONTACT_ADD) {
                                h.handleBridgeContactRequest(qualifiedPart);
                            } else if (wordHash == HASH_BRIDGE_MESG) {
                                h.handleMessage(qualifiedPart);
                            } else if (wordHash == HASH_BRIDGE_REGISTER) {
                                h.handleSubscribeUnused(qualifiedPart);
                            } else if (wordHash == HASH_BRIDGE_CHAT_CONTACT) {
                                h.handleBridgeChatMessage(qualifiedPart);
                            } else if (wordHash == HASH_BETA) {
                                h.handleBridgeImEnd();
                            } else if (wordHash == HASH_ALPHA) {
                                h.handleBridgeChatEnd();
                            } else if (wordHash == HASH_SUB_PROFILE) {
                                h.handleSubProfileUnsupported(qualifiedPart);
                            }
                        } catch (Exception t) {
                            // Handler exceptions are printed and do not end the read loop.
                            t.printStackTrace();
                        }
                    }

                    // update the activity timer and add keep alive thread
                    connection.lastActivityTime = System.currentTimeMillis();
                    // The keep-alive thread is started after the first complete message and
                    // restarted whenever it has ended.
                    if (connection.keepAliveThread == null || !connection.keepAliveThread.isAlive()) {
                        connection.keepAliveThread = new IdleCheckThread(connection);
                        connection.keepAliveThread.start();
                    }

                    // reset for the next command
                    qualifiedPart = null;
                    contentLengthSet = false;
                }
            }

            // error, listener no longer running
            if (reading) {
                // End of stream while still reading counts as a connection failure.
                connection.handleFailure();
            }
        } catch (IOException ioe) {
            // change state to error and reattempt another connection in a bit
            if (reading) {
                connection.handleFailure();
            }
        } catch (InterruptedException ie) {
            if (reading) {
                connection.handleFailure();
            }
        }
    }

    /**
     * Checks every 30 seconds while this is the keep-alive thread. More than 60 seconds since the last
     * complete message reports a timeout. A ping reference 20 to 60 seconds old queues a ping.
     */
    static void checkIdle(ServerConnection h) {
		try {
		    while (Thread.currentThread() == h.keepAliveThread) {
	    	Thread.sleep(30000);

	    	long elapsedTimeSinceLastCommand = System.currentTimeMillis() - h.lastActivityTime;
	    	long elapsedTimeSinceLastPing = System.currentTimeMillis() - h.lastPingTime;
	    	if (elapsedTimeSinceLastCommand > 60000) {
				// A minute without server activity, so time out
				h.handler.handleTimeout();
				return;
	    	} else if (elapsedTimeSinceLastPing < 60000 && elapsedTimeSinceLastPing > 20000L) {
				// send keep-alive ping
				HttpMessage qualifiedPart;
				(qualifiedPart = PacketFactory.create(false)).removeAll("P");
		    	// Sent through addListener, so the ping is dropped while stopped or in error.
		    	h.addListener(qualifiedPart);
	    	}
		    }
		} catch (InterruptedException ie) {
		    return;
		}
    }

	// Hash codes of the command verbs, used for dispatch
    private static final int HASH_AUTH = "AUTH".hashCode();
    /**
     * Each string must match the received verb exactly, including case and spaces. "P" is also the
     * verb checkIdle sends.
     */
    private static final int HASH_CONTACT_ADD = "CONTACT ADD".hashCode();
    private static final int HASH_CONTACT_DETAIL = "CONTACT DETAIL".hashCode();
    private static final int HASH_BRIDGE = "BRIDGE".hashCode();
    private static final int HASH_BRIDGE_CHAT_CONTACT = "BRIDGE CHAT CONTACT".hashCode();
    private static final int HASH_ALPHA = SessionMarkers.bridgeChatEnd.hashCode();
    private static final int HASH_BRIDGE_CONTACT = "BRIDGE CONTACT".hashCode();
    private static final int HASH_BRIDGE_CONTACT_ADD = "BRIDGE CONTACT ADD".hashCode();
    private static final int HASH_BETA = SessionMarkers.bridgeImEnd.hashCode();
    private static final int HASH_BRIDGE_MESG = "BRIDGE MESG".hashCode();
    private static final int HASH_BRIDGE_OFF = "BRIDGE OFF".hashCode();
    private static final int HASH_BRIDGE_ON = "BRIDGE ON".hashCode();
    private static final int HASH_BRIDGE_REGISTER = "BRIDGE REGISTER".hashCode();
    private static final int HASH_GHOSTED = "GHOSTED".hashCode();
    private static final int HASH_GROUP_ADMIN = "GROUP ADMIN".hashCode();
    private static final int HASH_GROUP_DETAIL = "GROUP DETAIL".hashCode();
    private static final int HASH_GROUP_UPDATE = "GROUP UPDATE".hashCode();
    private static final int HASH_GAMMA = SessionMarkers.groupInvite.hashCode();
    private static final int HASH_LOGON_FAILED = "LOGON FAILED".hashCode();
    private static final int HASH_LOGON_SUCCESSFUL = "LOGON SUCCESSFUL".hashCode();
    private static final int HASH_MESG = "MESG".hashCode();
    private static final int HASH_PING = "P".hashCode();
    private static final int HASH_URL = "URL".hashCode();
    private static final int HASH_REG = "REG".hashCode();
    private static final int HASH_RESPONSE = "RESPONSE".hashCode();
    private static final int HASH_DELTA = SessionMarkers.sessionEnd.hashCode();
    private static final int HASH_SUB_PROFILE = "SUB PROFILE".hashCode();
}
