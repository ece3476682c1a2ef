package unnamed;

/**
 * Tells each roster listener that a user is present in a group; it filters none out.
 */
final class GroupContactEvent implements Filter {
	private final User user;
	private final GroupSummary group;

	GroupContactEvent(User user, GroupSummary group) {
		this.user = user;
		this.group = group;
	}

	public final boolean matches(Object o) {
		((RosterListener) o).onPresence(user, group);
		return true;
	}
}
