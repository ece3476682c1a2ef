package unnamed;

final class ActionRelay implements ResultObserver {

	private final AppState owner;

	ActionRelay(AppState arg0) {
		super();
		owner = arg0;
	}

	/**
	 * ActionRelay reads the arguments as email, session token and user name.
	 */
	public final void acceptStrings(String property1, String property2, String property3) {
		// Marks the owner synced before the three values are stored.
		AppState.markSynced(owner);
		AppState.setSessionToken(owner, property2);
		AppState.setUserName(owner, property3);
		AppState.setUserEmail(owner, property1);
	}
}
