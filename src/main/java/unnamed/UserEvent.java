package unnamed;

/**
 * Tells each roster listener that a user changed, outside any group; it filters none out.
 */
final class UserEvent implements Filter {
	private final User user;

	UserEvent(User user) {
		this.user = user;
	}

	public final boolean matches(Object o) {
		((RosterListener) o).onContactUpdate(user, null);
		return true;
	}
}
