package unnamed;

/**
 * The signed-in main screen: a tab panel of the home (services), messages, contacts and groups
 * pages, with the soft-key menu at the bottom. The groups page holds a row for each group of the
 * user; each group also gets a page of its own (its chat row and its members), titled with the
 * group's name. It handles the own service's presence menu.
 */
public final class MainScreen2 extends ViewStack implements GroupEventListener, RoomProvider, CommandListener2 {
	public final MainController owner;
	public final MidletHolder midlet;
	public final CommandMenus menus;
	public TabPanel tabs;
	public CommandMenu softKeys;
	/** The groups page. */
	public final Component groups = new Component();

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

	/** Shows a group's page, once, as a tab titled with the group's name. */
	public final void showDialog(ChatListScreen page, String name) {
		long key = RecordWriter.idOf(page.getRoom());
		if (page.getRoom() != null && tabs.getContentById(key) == null) {
			tabs.insertTab(key, page, name);
			tabs.validate();
		}
	}

	public final void onGroupAdded(GroupSummary group) {
		groups.appendChild(new GroupContactsScreen(group, null));
		groups.validate();
		ChatListScreen page = new ChatListScreen(group);
		page.initComponents();
		showDialog(page, group.getDisplayName());
	}

	/** A group the user left: its row and its page go. */
	public final void onGroupUpdated(GroupSummary group) {
		Component[] rows = groups.getChildren();
		for (int i = 0; i < rows.length; i++) {
			if (((GroupContactsScreen) rows[i]).getRoom().id == group.id) {
				groups.removeChild(rows[i]);
			}
		}
		groups.validate();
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
