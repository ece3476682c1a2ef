/*
 * Boolean callback that quits the login screen's host when the result is true.
 */
package unnamed;

final class ToggleAction implements BooleanListener {
	private final LoginScreen screen;

	ToggleAction(LoginScreen screen) {
		this.screen = screen;
    }

	public final void onResult(boolean checked) {
		if (checked) {
			this.screen.host.quit();
        }
    }
}
