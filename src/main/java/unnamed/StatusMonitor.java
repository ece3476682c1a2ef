package unnamed;

/**
 * Shows a contact's name, status and status message, the user's own identity among them.
 */
public final class StatusMonitor extends BaseFormScreen {
    public StatusMonitor(AppController app) {
        super(UiStrings.encodedName("commandMyIdentity"), app, "/large/Contact.png");
        setCommands2(null, commandIds.closeCommand);
        addActionListener(this);
    }

    public final void setContact(Contact contact) {
        contentList.removeAll();
        if (contact != null) {
            addLabel(contact.getDisplayName());
            addLabel(UiStrings.presenceText(contact.getDisplayName(), StatusCode.fromCode(SessionManager.getInstance().getStatus())));
            if (contact.getStatusMessage() != null) {
                addLabel(contact.getStatusMessage());
            }
        } else {
            addLabel(UiStrings.encodedName("statusBarNotConnected"));
        }
        contentList.validate();
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == commandIds.closeCommand) {
            screen.showListPanel();
        }
    }
}
