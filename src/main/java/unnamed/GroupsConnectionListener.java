package unnamed;

/**
 * Follows the connection for the PrivateGroupIntegrationListener: when the session is lost, the cached groups and their members are dropped.
 */
final class GroupsConnectionListener implements ConnectionListener2 {
	private final PrivateGroupIntegrationListener owner;

	GroupsConnectionListener(PrivateGroupIntegrationListener owner) {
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
