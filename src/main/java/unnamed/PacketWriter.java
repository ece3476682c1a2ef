package unnamed;

/**
 * The receiving side of a connection: reads packets from the socket on a thread of its own
 * between start and stop.
 */
public interface PacketWriter {
	void start();

	void stop();
}
