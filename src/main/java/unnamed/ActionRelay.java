package unnamed;

final class ActionRelay implements ResultObserver {

	private final MainController owner;

	ActionRelay(MainController arg0) {
		super();
		owner = arg0;
	}

	/**
	 * ActionRelay reads the arguments as email, session token and user name.
	 */
	public final void acceptStrings(String property1, String property2, String property3) {
		// Marks the owner synced before the three values are stored.
		MainController.markSynced(owner);
		MainController.setSessionToken(owner, property2);
		MainController.setUserName(owner, property3);
		MainController.setUserEmail(owner, property1);
	}
}
