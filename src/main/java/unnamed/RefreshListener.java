/*
 * Any command makes the sign-in screen recheck its password state.
 */
package unnamed;

final class RefreshListener implements CommandListener2 {
	   private final SignInScreen owner;

	   RefreshListener(SignInScreen screen) {
	      this.owner = screen;
	   }

	   public final void onCommand(CommandEvent event) {
	      this.owner.updatePasswordState();
	   }
}
