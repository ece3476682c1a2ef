package unnamed;

/**
 * One service (an account on another IM network): its name, account and status, with the
 * commands that bring it on or off.
 */
public final class ServiceScreen extends BaseFormScreen {
    private Contact2 item;

    public ServiceScreen(AppController app) {
        super(UiStrings.encodedName("commandServices"), app, "/large/Palringo.png");
        addActionListener(this);
    }

    public final void showItem(Contact2 item) {
        this.item = item;
        contentList.removeAll();
        if (item != null) {
            addLabel(item.getDescriptor().getName());
            addLabel(item.address);
            addLabel(UiStrings.presenceText(item.getDisplayName(), item.presence));
            bindCommands(item.isOnline() ? commandIds.offlineMenuCommand : commandIds.onlineMenuCommand, commandIds.closeCommand);
        } else {
            menu.bindLeftCommand(commandIds.closeCommand);
        }
        contentList.validate();
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == commandIds.onlineMenuCommand || event.command == commandIds.offlineMenuCommand) {
            MessageStore.getInstance().updateItem(item.lastSeenTime, event.command == commandIds.onlineMenuCommand);
        }
        screen.showListPanel();
    }
}
