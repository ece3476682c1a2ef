/*
 * Builds the objects that work over one SocketHandle: a MessageReceiver as the session writer and
 * an OutgoingQueue as the channel.
 */
package unnamed;

public final class ViewFactory implements ConnectionFactory
{
    public final PacketWriter createSession(SocketHandle conn, Config config, ConnectionManager manager, PacketDispatcher dispatcher)
    {
        return new MessageReceiver(conn, config, manager, dispatcher);
    }

    public final OutgoingQueue createChannel(SocketHandle conn, ConnectionManager manager)
    {
        return new OutgoingQueue(conn, manager);
    }
}
