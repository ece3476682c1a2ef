package unnamed;

/**
 * Filter that accepts only users for which isPersonal() holds.
 */
public final class ContactFilter implements UserFilter {
	/**
	 * A null user throws NullPointerException.
	 */
	public boolean accepts(final User user) {
		return user.isPersonal();
	}
}
