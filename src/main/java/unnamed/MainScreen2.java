package unnamed;

/**
 * The signed-in main screen: a tab panel of the home (services), messages, contacts and groups
 * pages, with the soft-key menu at the bottom. It handles the own service's presence menu.
 */
public final class MainScreen2 extends ViewStack implements CommandListener2 {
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

	/** Online, away and busy are shown to the contacts; offline signs out. */
	public final void onCommand(CommandEvent event) {
		if (event.command == menus.onlineCommand) {
			Context.getInstance().setOnlineStatus(Presence.ONLINE);
		} else if (event.command == menus.awayCommand) {
			Context.getInstance().setOnlineStatus(Presence.AWAY);
		} else if (event.command == menus.busyCommand) {
			Context.getInstance().setOnlineStatus(Presence.BUSY);
		} else if (event.command == menus.offlineCommand) {
			Context.getInstance().disconnect();
		}
	}
}
