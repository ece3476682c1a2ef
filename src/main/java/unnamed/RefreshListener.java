package unnamed;

final class RefreshListener implements ActionListener {
	   private final SignInScreen owner;

	   RefreshListener(SignInScreen screen) {
	      this.owner = screen;
	   }

	   public final void handleCommand(CommandEvent event) {
	      // Any command refreshes the password state.
	      this.owner.updatePasswordState();
	   }
}
