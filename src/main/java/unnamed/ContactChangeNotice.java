package unnamed;

/**
 * Tells each callback of a contact that the contact changed; it filters none out.
 */
final class ContactChangeNotice implements Filter {
	private final User contact;

	ContactChangeNotice(User contact) {
		this.contact = contact;
	}

	public final boolean matches(Object o) {
		((ItemCallback) o).onResult(contact);
		return true;
	}
}
