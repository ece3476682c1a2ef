package unnamed;

/**
 * Tells each roster listener that a user changed; it filters none out.
 */
final class ContactUpdateEvent implements Filter {
	private final User user;
	private final GroupSummary group;

	ContactUpdateEvent(User user, GroupSummary group) {
		this.user = user;
		this.group = group;
	}

	public final boolean matches(Object o) {
		((RosterListener) o).onContactUpdate(user, group);
		return true;
	}
}
