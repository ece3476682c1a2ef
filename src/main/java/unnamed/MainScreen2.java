package unnamed;

/**
 * The signed-in main screen: a tab panel of the home (services), messages, contacts and groups
 * pages, with the soft-key menu at the bottom.
 */
public final class MainScreen2 extends ViewStack {
	public final MainController owner;
	public final MidletHolder midlet;
	public final CommandMenus menus;
	public TabPanel tabs;
	public CommandMenu softKeys;

	public MainScreen2(MidletHolder midlet, MainController owner) {
		this.midlet = midlet;
		this.owner = owner;
		this.menus = owner.getMenuScreen();
	}
}
