package unnamed;

/**
 * Tells each roster listener that the session ended; it filters none out.
 */
final class DisconnectEvent implements Filter {
	public final boolean matches(Object o) {
		((RosterListener) o).onDisconnect();
		return true;
	}
}
