package unnamed;

/**
 * Accepts the users who are not in the contact list, met only in groups or messages.
 */
final class GroupFilter implements UserFilter {
	public final boolean accepts(User user) {
		return !user.isPersonalContact();
	}
}
