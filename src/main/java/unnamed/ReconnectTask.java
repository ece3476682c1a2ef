package unnamed;

/**
 * Runs a connection attempt again after a failed one.
 */
public final class ReconnectTask extends IdentifiedTask {
	private final ConnectionManager connection;

	public ReconnectTask(final ConnectionManager connection, final String id) {
		super(id);
		this.connection = connection;
	}

	public final void run() {
		new StringBuffer().append("Execute ").append(this).toString();
		connection.start2();
	}
}
