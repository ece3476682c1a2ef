package unnamed;

final class ChatsCommand extends MenuCommand implements ServerStateListener, ChatListListener {

    private boolean showAll;

	private final CommandSet owner;

	public ChatsCommand(CommandSet owner, boolean all)
	{
		super(Strings.get("commandChats"), 4, 1, 15);
		this.owner = owner;
		showAll = all;
		rebuildMenu();
		// Registers itself for chat-list and server-state events in the constructor.
		Registry.getInstance().getChatList().addListener(this);
		Registry.addServerStateListener((ServerStateListener) this);
	}

	/**
	 * Rebuilds the whole submenu on every event. The order is new and join (only with showAll),
	 * the chat list, an empty separator command, then one entry per chat whose id differs from the
	 * user's own.
	 */
	private void rebuildMenu()
	{
		clearSubCommands();
		if(showAll) {
			addSubCommand(owner.newChatCommand);
			addSubCommand(owner.joinChatCommand);
		}
		addSubCommand(owner.chatListCommand);
		addSubCommand(new MenuCommand());
		Chat[] chats;
		if((chats = Registry.getInstance().getChatList().getChats()).length > 0) {
			long ownId = Identity.getInstance().getId();
			for(int i = 0; i < chats.length; i++) {
				if(ownId == chats[i].getId()) {
					continue;
				}
				ChatController controller = Registry.getInstance().lookup(chats[i]);
				int unread = controller.getUnread();
				ChatCommand command;
				(command = new ChatCommand((controller.contact == null ? null : controller.contact.getName()) + (unread > 0 ? "(" + unread + ")" : ""))).chat = controller;
				addSubCommand(command);
			}
			// Priority is 15 when chats exist and 240 when the list is empty.
			priority = 15;
		} else {
			priority = 240;
		}
	}

	public final void onChatAdded(Chat chat)
	{
            rebuildMenu();
	}

	public final void onChatRemoved(Chat chat)
	{
            rebuildMenu();
	}

	public final boolean onEvent(int event, EventData param)
	{
            rebuildMenu();
            return false;
	}
	
    public final void onChatUpdated(int chatId, int messageId, Chat chat)
    {
        rebuildMenu();
    }

    public final void onHidden() {}
}
