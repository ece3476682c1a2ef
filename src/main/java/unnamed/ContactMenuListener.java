/*
 * Routes menu commands raised on a contact list row to the matching action, using the row's
 * contact and the command set from the controller's menu screen. onCommand compares the command by
 * identity against each command of that set in turn, and stops at the first match. A null command
 * opens a popup menu instead. The admin, moderator, silence, kick and ban commands go through
 * setUserAdminStatus, which finds the member inside the room shown by the row's enclosing chat
 * list screen.
 */
package unnamed;

final class ContactMenuListener
	implements CommandListener2
{
	ContactMenuListener() {
	}

	/**
	 * Taken from the shared instance when this listener is built.
	 */
	SharedContactManager commands = SharedContactManager.getInstance();

	MainController controller;

	public final void onCommand(CommandEvent event)
	{
		Object obj = event.item;
		ContactListItem item = (ContactListItem) obj;
		// In group mode, rows with no user or with a personal contact ignore every command.
		if (item.groupMode) {
			User user = item.getUser();
			if (user == null) {
				return;
			}
			if (user.isPersonalContact()) {
				return;
			}
		}

		Component component = event.item;
		Member itemContact = item.getContact();

		CommandMenus commandMenus = controller.getMenuScreen();

		// Plain accept and view follow their owner-row branches, so those branches must stay first
		// or owner rows would take the plain path.
		if (event.command == commandMenus.privateChatCommand) {
			controller.showGroup(itemContact);
		} else if (event.command == commandMenus.deleteCommand) {
			AlertDialogs.showDialog(Translations.translate("delete"),
				Translations.translate("contactDeleteConfirm"),
				1,
				new RemoveContactCallback(this, itemContact));
		} else if (event.command == commandMenus.acceptCommand && itemContact.isOwner()) {
			// No group invite comes from the server: a group row's invite is taken by joining the
			// group (its chat for a member), and declined by not joining.
			controller.openGroupByName(((GroupSummary) itemContact).name);
		} else if (event.command == commandMenus.acceptCommand) {
			commands.listener.markRead(itemContact.id);
		} else if (event.command == commandMenus.declineCommand && !itemContact.isOwner()) {
			commands.listener.touch(itemContact.id);
		} else if (event.command == commandMenus.blockContactCommand) {
			commands.listener.block(itemContact.id, true);
		} else if (event.command == commandMenus.unblockContactCommand) {
			commands.declineContact(itemContact.id);
		} else if (event.command == commandMenus.addContactCommand) {
			// The request goes with a message, written in the invite form.
			controller.showComposer((User) itemContact, "");

		} else if (event.command == null) {
			CommandMenus activity = controller.getMenuScreen();

			// The display's overlay must be a CommandMenu when a row raises a null command.
			CommandMenu menu = (CommandMenu) component.getDisplay().overlay;

			// -1 is passed to showMenu when the event carries no position.
			int hostAscent = -1;
			int hostDescent = -1;

			// Take the menu position from the event data when it carries one.
			if (event.index == 1) {
				// With index 1, the event data must be a Bounds; its top and right values become
				// the two position arguments.
				Bounds metrics = (Bounds) event.data;
				hostAscent = metrics.top;
				hostDescent = metrics.right;
			}

			if (itemContact.isOwner()) {
				menu.showMenu(activity.chatMenu, component, hostAscent, hostDescent);
			} else {
				menu.showMenu(activity.contactMenu, component, hostAscent, hostDescent);
			}

		} else if (event.command == commandMenus.adminCommand) {
			setUserAdminStatus(ActionMapper.ADMIN, event);
		} else if (event.command == commandMenus.modCommand) {
			setUserAdminStatus(ActionMapper.MODERATOR, event);
		} else if (event.command == commandMenus.silenceCommand) {
			setUserAdminStatus(ActionMapper.SILENCED, event);
		} else if (event.command == commandMenus.kickCommand) {
			setUserAdminStatus(ActionMapper.KICKED, event);
		} else if (event.command == commandMenus.banCommand) {
			setUserAdminStatus(ActionMapper.BANNED, event);

		} else if (event.command == commandMenus.viewCommand && itemContact.isOwner()) {
			controller.showGroupDetails((GroupSummary) itemContact);
		} else if (event.command == commandMenus.viewCommand) {
			User user = (User) ((ContactListItem) event.item).contact;
			controller.showPersonalChat(user);

		} else if (event.command == commandMenus.locationCommand) {
			GeoPoint location = itemContact.location;

			if (location != null) {
				controller.showLocation(location);
			}
		}

	}

	/**
	 * Sets a group member's admin status.
	 */
	private static void setUserAdminStatus(NamedOption selectedOption,
		CommandEvent event)
	{
		ContactListItem item = (ContactListItem) event.item;

		Member envelope = (User) item.contact;
		// The row's grandparent must be a ChatListScreen, whose room supplies the group and bridge
		// ids.
		ChatListScreen threadFragment =
			(ChatListScreen) event.item.getParent().getParent();

		SharedGroupDirectory singleton = SharedGroupDirectory.getInstance();

		Member room = threadFragment.getRoom();
		long groupId = room.id;
		long bridgeId = room.bridgeId;
		long userId = envelope.id;

		GroupContact contact =
			singleton.getContact(groupId, bridgeId, userId);

		// With no such member in the directory, no update is sent.
		if (contact == null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("setUserAdminStatus: Failed to get contact ");
			buffer.append(userId);
			buffer.append("in the group ID:");
			buffer.append(groupId);
			buffer.toString();

			return;
		}

		NamedOption appSetting = contact.getAdminFlags();

		/*
		 * Choosing the status the user already has clears it;
		 * a banned member chosen for a ban again is kicked.
		 */
		if (selectedOption == ActionMapper.BANNED
			&& appSetting == ActionMapper.BANNED) {
			selectedOption = ActionMapper.KICKED;
		} else if (appSetting == selectedOption) {
			selectedOption = ActionMapper.NORMAL;
		}
		singleton.listener.updateRange(groupId, userId, selectedOption);
	}
}
