/*
 * Receives three strings through ResultObserver and copies them into MainController, marking it
 * synced before storing the session token, user name and email.
 */
package unnamed;

final class ActionRelay implements ResultObserver {

	private final MainController owner;

	ActionRelay(MainController controller) {
		super();
		owner = controller;
	}

	public final void acceptStrings(String email, String sessionToken, String userName) {
		MainController.markSynced(owner);
		MainController.setSessionToken(owner, sessionToken);
		MainController.setUserName(owner, userName);
		MainController.setUserEmail(owner, email);
	}
}
