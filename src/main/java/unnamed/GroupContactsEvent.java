package unnamed;

import java.util.Vector;

/**
 * Hands each roster listener a list of contacts, of a group or of the contact list when the group
 * is null; it filters none out.
 */
final class GroupContactsEvent implements Filter {
	private final Vector contacts;
	private final GroupSummary group;

	GroupContactsEvent(Vector contacts, GroupSummary group) {
		this.contacts = contacts;
		this.group = group;
	}

	public final boolean matches(Object o) {
		((RosterListener) o).onContactsList(contacts, group);
		return true;
	}
}
