package unnamed;

/**
 * A source of the device's location; the client it reports to is set when it is handed to the
 * session.
 */
public abstract class CellInfoBase {
	public ChatClient client;
}
