package unnamed;

/**
 * The signed-in main screen: a tab panel of the home (services), messages, contacts and groups
 * pages, with the soft-key menu at the bottom. Each group of the user gets a page of its own (its
 * chat row and its members), titled with the group's name.
 */
public final class MainScreen2 extends ViewStack implements GroupEventListener, RoomProvider {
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

	/** Shows a group's page, once, as a tab titled with the group's name. */
	public final void showDialog(ChatListScreen page, String name) {
		long key = RecordWriter.idOf(page.getRoom());
		if (page.getRoom() != null && tabs.getContentById(key) == null) {
			tabs.insertTab(key, page, name);
			tabs.validate();
		}
	}

	public final void onGroupAdded(GroupSummary group) {
		ChatListScreen page = new ChatListScreen(group);
		page.initComponents();
		showDialog(page, group.getDisplayName());
	}

	/** A group the user left: its page goes. */
	public final void onGroupUpdated(GroupSummary group) {
		tabs.removeTabById(RecordWriter.idOf(group));
		tabs.selectTab(tabs.selectedIndex);
	}

	/** The group of the page shown, found along the focus chain. */
	public final GroupSummary getRoom() {
		for (Component c = this; (c = c.getFocusChild()) != null;) {
			if (c instanceof RoomProvider) {
				return ((RoomProvider) c).getRoom();
			}
		}
		return null;
	}

	public final void onGroupRemoved(GroupSummary group) {
	}

	public final void onError(String message) {
	}

	public final void onRefresh() {
	}

	public final void onMessage(String message) {
	}
}
