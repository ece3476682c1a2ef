/*
 * Shows a profile panel with a header and a title whose only soft key is back; back pops the panel
 * through MainController.
 */
package unnamed;

public final class ProfileForm extends ViewStack implements CommandListener2 {
	public ProfileHeader header;

	/**
	 * The title starts empty rather than null.
	 */
	public String title = "";

	public ProfileForm() {
		getChild(0, false).setGap(0, 0);
		// Back shows the panel beneath again (popPanels).
		CommandMenu keys = new CommandMenu();
		keys.bindLeftCommand(MainController.getInstance().getMenuScreen().backCommand);
		setOverlay(keys);
		addActionListener(this);
	}

	public final void onCommand(CommandEvent event) {
		if (event.command == MainController.getInstance().getMenuScreen().backCommand) {
			MainController.getInstance().popPanels();
		}
	}
}
