package unnamed;

import java.util.Vector;

/**
 * Hands each roster listener the members that arrived for a group; it filters none out.
 */
final class ContactsArrivedEvent implements Filter {
	private final Vector contacts;
	private final GroupSummary group;

	ContactsArrivedEvent(Vector contacts, GroupSummary group) {
		this.contacts = contacts;
		this.group = group;
	}

	public final boolean matches(Object o) {
		((RosterListener) o).onGroupsList(contacts, group);
		return true;
	}
}
