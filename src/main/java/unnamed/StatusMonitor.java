package unnamed;

/**
 * My Identity: the user's own nickname and status line; OK sends them to the server, which shows
 * them to the user's contacts.
 */
public final class StatusMonitor extends BaseFormScreen {
    private final Widget2 nicknameField;
    private final Widget2 statusField;

    public StatusMonitor(AppController app) {
        super(UiStrings.encodedName("identityTitle"), app, "/large/Contact.png");
        this.nicknameField = createTextField(UiStrings.encodedName("identityEnterNicknameHere"), 1);
        this.statusField = createTextField(UiStrings.encodedName("identityEnterStatusHere"), 1);
        addLabel(UiStrings.encodedName("identityEnterNicknameLabel"));
        addField(this.nicknameField);
        addLabel(UiStrings.encodedName("identityEnterStatusLabel"));
        addField(this.statusField);
        setHeader(UiStrings.encodedName("identityTitle"), UiStrings.encodedName("identityDescription"));
        bindCommands(commandIds.okCommand, commandIds.cancelCommand);
        addActionListener(this);
    }

    /** The fields show the contact's (the user's own) nickname and status line. */
    public final void setContact(Contact contact) {
        this.nicknameField.setText(contact == null ? "" : contact.getDisplayName());
        this.statusField.setText(contact == null || contact.getStatusMessage() == null ? "" : contact.getStatusMessage());
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == commandIds.okCommand) {
            SessionManager.getInstance().target.sendContactDetail(this.statusField.getName(), null, this.nicknameField.getName().trim());
            // The server tells the contacts only: the session (this form's next values) and the
            // user's own entry (the own rows of the group tabs) take the line; an empty one clears it.
            DisplayItem self = SessionManager.getInstance().getSession();
            self.setStatusMessage(this.statusField.getName().trim());
            if (self.contact != null) {
                self.contact.setStatusMessage(self.statusMessage);
            }
        } else if (event.command != commandIds.cancelCommand) {
            return;
        }
        screen.showListPanel();
    }
}
