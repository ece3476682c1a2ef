package unnamed;

/**
 * Between the client and its connection: holds the server list and the socket, queues outgoing
 * packets for the sender thread and hands each received packet to the client.
 */
public final class PacketDispatcher {
	public final ChatClient connection;
	public final SocketHandle transport;
	public final ConnectionFactory queueFactory;
	public final ConnectionFactory listener;
	public Config keepAlive;
	public ConnectionManager sendState;
	public OutgoingQueue sendQueue;
	public PacketWriter session;
	/** Host and port of the last successful connection, reused until cleared. */
	public String userName;
	public String password;
	public String[] hosts;
	public String[] ports;
	/** Index of the server tried last; -1 before the first pick. */
	public int retryCount = -1;
	/** Packets received from the server on this connection, reported in pings and logons. */
	public long pingSequence;

	public PacketDispatcher(ChatClient connection, SocketHandle transport, ConnectionFactory factory) {
		this.connection = connection;
		this.transport = transport;
		this.queueFactory = factory;
		this.listener = factory;
	}

	/** Each entry is "host:port". */
	public final void setServers(String[] servers) {
		String[] newHosts = new String[servers.length];
		String[] newPorts = new String[servers.length];
		for (int i = 0; i < servers.length; i++) {
			int colon = servers[i].lastIndexOf(':');
			newHosts[i] = servers[i].substring(0, colon);
			newPorts[i] = servers[i].substring(colon + 1);
		}
		hosts = newHosts;
		ports = newPorts;
		retryCount = -1;
		clearCredentials();
	}

	public final void setCredentials(String host, String port) {
		userName = host;
		password = port;
	}

	public final void clearCredentials() {
		userName = null;
		password = null;
	}

	/** Opens the socket when a reconnect finds it closed. */
	public final void open() {
		sendState.connect();
	}

	/** Queues a packet for the sender thread. */
	public final void send(PersistentStore packet) {
		synchronized (sendQueue.pendingPackets) {
			sendQueue.pendingPackets.addElement(packet);
		}
		sendQueue.wakeWriter();
	}

	/**
	 * A server ping answers the last one sent, so the next is scheduled; every other packet goes
	 * to the client.
	 */
	public final void handleMessage(PersistentStore packet) {
		++pingSequence;
		if ("P".equals(packet.getName())) {
			sendState.pingSent = true;
			sendState.errorCount = 0;
			sendState.scheduler.schedule(sendState.newPingTask, sendState.pingInterval * 1000L);
			return;
		}
		connection.handlePacket(packet);
	}
}
