package unnamed;

/**
 * The notifications screen: the chats with messages not yet read, one row a chat; a row opens
 * its chat.
 */
public final class Notifier extends BaseFormScreen {
    public Notifier(AppController app) {
        super(UiStrings.encodedName("commandNotifications"), app, "/large/Palringo.png");
    }

    /** Lists the chats with unread messages as they stand now. */
    public final void init() {
        contentList.removeAll();
        Base[] chats = MediaCache.getInstance().getStore().getKeys();
        for (int i = 0; i < chats.length; i++) {
            if (chats[i].pendingCount > 0) {
                addItem(ContactItem2.create(chats[i], screen));
            }
        }
        setCommands2(null, commandIds.closeCommand);
        addActionListener(this);
        contentList.validate();
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == commandIds.closeCommand) {
            screen.showListPanel();
        }
    }
}
