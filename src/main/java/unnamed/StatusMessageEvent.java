package unnamed;

/**
 * Hands each roster listener a text from a user, such as a contact request; it filters none out.
 */
final class StatusMessageEvent implements Filter {
	private final User user;
	private final String text;

	StatusMessageEvent(User user, String text) {
		this.user = user;
		this.text = text;
	}

	public final boolean matches(Object o) {
		((RosterListener) o).onMessageText(user, text);
		return true;
	}
}
