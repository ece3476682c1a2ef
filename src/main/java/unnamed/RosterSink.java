package unnamed;

/**
 * Follows the connection for the ContactManager: when the session is lost, the contact list is cleared and its listeners told the session ended.
 */
final class RosterSink implements ConnectionListener2 {
	private final ContactManager owner;

	RosterSink(ContactManager owner) {
		this.owner = owner;
	}

	public final void onStatus(boolean online) {
		if (!online) {
			owner.dispatch();
		}
	}

	public final void onItem(NamedIdentifier presence) {
	}

	public final void onError(String error) {
	}

	public final void onReady() {
	}

	public final void onStop() {
	}

	public final void onUpdate(String key, String value, String status) {
	}
}
