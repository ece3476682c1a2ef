/*
 * Handles a yes/no answer: yes deletes the stored profile named by the trimmed username field and
 * clears the screen's account, and no does nothing.
 */
package unnamed;

final class ConfirmHandler implements BooleanListener {
	private final ForgetUsernameAction owner;
	ConfirmHandler(final ForgetUsernameAction owner) {
		super();
		this.owner = owner;
	}
	public final void onResult(final boolean value) {
		if(value) {
			UserProfile2.removeProfile(owner.screen.usernameField.getName().trim());
			owner.screen.setAccount((UserProfile2) null);
		}
	}
}
