package unnamed;

/**
 * Factory for the chat session instantiation.
 */
public interface ConnectionFactory {
	
	/**
	 * Both products get the connector and manager. Only the session also gets config and the
	 * packet sink.
	 */
	PacketWriter createSession(SocketHandle connector, Config config, ConnectionManager listener, PacketDispatcher sink);
	
	OutgoingQueue createChannel(SocketHandle connector, ConnectionManager listener);
}
