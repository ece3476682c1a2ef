package unnamed;

/**
 * The shared registry that ByteDataSender creates, with the client it reports to.
 */
public final class SharedRegistry {
	static SharedRegistry instance;
	public ChatClient client;
}
