package unnamed;

/**
 * Follows the connection for a tracker (the ContactManager's contact list, the
 * GroupDirectory's groups and their members): when the session is lost, the
 * tracker drops what it holds and tells its listeners the session ended.
 */
final class RosterSink implements ConnectionListener2 {
	private final TrackerBase owner;

	RosterSink(TrackerBase owner) {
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
