/*
 * Forgets the saved username on the login screen. It shows a confirmation alert that names the
 * trimmed username and hands the answer to a ConfirmHandler, then resets the three sign-in
 * toggles.
 */
package unnamed;

final class ForgetUsernameAction implements CommandListener2 {
	final LoginScreen screen;

	ForgetUsernameAction(LoginScreen screen) {
		this.screen = screen;
    }

	public final void onCommand(CommandEvent e) {
		if (e.command == null) {
			String name = this.screen.usernameField.getName().trim();

			AlertDialogs.showAlert(Translations.translateWithOne("signInForgetUsernameTitle", name),
                    Translations.translate("signInForgetUsernameConfirmation"), this.screen.getDisplay(), 1,
                    new ConfirmHandler(this));

			// The toggles are set here, right after the alert call, rather than inside
			// ConfirmHandler.
			this.screen.autoSignInToggle.setChecked(false);
			this.screen.rememberPasswordToggle.setChecked(false);
			this.screen.rememberMeToggle.setChecked(true);
        }
    }
}
