/*
 * Shows three checkboxes for who may see the user's location (contacts, groups, everyone), each
 * mirroring flag bit 2, 4 or 8 of the session's service options. The screen registers with the
 * session so later option events update the boxes, and OK writes the three choices back before
 * closing.
 */
package unnamed;

public final class LocationSettingsScreen extends BaseScreen2 implements SessionListener {
    private Context session = Context.getInstance();
    private ChoiceBox contactsOption = new ChoiceBox(2, Translations.translate("contacts"), 4, 4);
    private ChoiceBox groupsOption = new ChoiceBox(2, Translations.translate("groups"), 4, 4);
    private ChoiceBox everyoneOption = new ChoiceBox(2, Translations.translate("everyone"), 4, 4);

    public LocationSettingsScreen() {
        super(Translations.translate("location"));
        PathEntry allowedUsersLabel = new PathEntry(Translations.translate("locationSettingAllowedUsersLabel"), true);
        allowedUsersLabel.requestLayout();
        appendItem(allowedUsersLabel);
        appendItem(contactsOption);
        appendItem(groupsOption);
        appendItem(everyoneOption);
        session.addSessionListener(this);
        // Fills the boxes from the current options so they are right before any session event
        // arrives.
        onSessionEvent(session.getServiceOptions());
        bindCommands(menus.okCommand, menus.cancelCommand);
        addActionListener(this);
    }

    public final void onClosed() {
    }

    public final void onError() {
    }

    public final void onMessageEvent(GeoPoint loc) {
    }

    public final void onOpened() {
    }

    /**
     * Each box follows one flag bit; e.g. flags 6 checks contacts and groups and clears everyone.
     */
    public final void onSessionEvent(AccessList options) {
        contactsOption.setChecked((options.flags & 2) != 0);
        groupsOption.setChecked((options.flags & 4) != 0);
        everyoneOption.setChecked((options.flags & 8) != 0);
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == menus.okCommand) {
            boolean contacts = contactsOption.checked;
            boolean groups = groupsOption.checked;
            boolean everyone = everyoneOption.checked;
            session.setServiceOptions(contacts, groups, everyone);
            app.popPanels();
        } else if (event.command == menus.cancelCommand) {
            app.popPanels();
            AccessList options = session.getServiceOptions();
            contactsOption.setChecked((options.flags & 2) != 0);
            groupsOption.setChecked((options.flags & 4) != 0);
            everyoneOption.setChecked((options.flags & 8) != 0);
        }
    }
}
