package unnamed;

/**
 * Lets the client's event hub reach a session controller with network state and service option
 * changes.
 */
public final class SessionCallback {
	public final ContactController contactController;

	public SessionCallback(ContactController contactController) {
		this.contactController = contactController;
	}
}
