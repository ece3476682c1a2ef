/*
 * Connection factory that pairs each socket with a new MessageReader as its session and a new
 * OutgoingQueue as its channel, passing the arguments straight through.
 */
package unnamed;

public final class PlayerFactory implements ConnectionFactory
{
	public final PacketWriter createSession(SocketHandle socket, Config config, ConnectionManager link, PacketDispatcher caller)
	{
		return new MessageReader(socket, config, link, caller);
	}
	
	public final OutgoingQueue createChannel(SocketHandle socket, ConnectionManager caller)
	{
		return new OutgoingQueue(socket, caller);
	}
}
