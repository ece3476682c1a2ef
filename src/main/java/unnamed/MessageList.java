package unnamed;

/**
 * The chats screen: every chat that holds messages, one row a chat; a row opens its chat.
 */
public final class MessageList extends BaseFormScreen {
    public MessageList(AppController app, MidletHolder midlet) {
        super(UiStrings.encodedName("commandChats"), app, "/large/Palringo.png");
        menu.bindLeftCommand(commandIds.closeCommand);
    }

    /** Lists the chats as they stand now. */
    public final void reload() {
        contentList.removeAll();
        Contactable[] chats = MediaCache.getInstance().getStore().getKeys();
        for (int i = 0; i < chats.length; i++) {
            addItem(ContactItem2.create(chats[i], screen));
        }
        contentList.validate();
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == commandIds.closeCommand) {
            screen.showListPanel();
        }
    }
}
