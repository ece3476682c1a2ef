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
        session.addListener(this);
        onSessionEvent(session.getServiceOptions());
        setCommands2(commands2.okCommand, commands2.cancelCommand);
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

    public final void onSessionEvent(ServiceOptions options) {
        contactsOption.setChecked(options.contacts);
        groupsOption.setChecked(options.groups);
        everyoneOption.setChecked(options.everyone);
    }

    public final void onCommand(CommandEvent event) {
        if (event.command == commands2.okCommand) {
            boolean contacts = contactsOption.checked;
            boolean groups = groupsOption.checked;
            boolean everyone = everyoneOption.checked;
            session.setServiceOptions(contacts, groups, everyone);
            app.popPanels();
        } else if (event.command == commands2.cancelCommand) {
            app.popPanels();
            ServiceOptions options = session.getServiceOptions();
            contactsOption.setChecked(options.contacts);
            groupsOption.setChecked(options.groups);
            everyoneOption.setChecked(options.everyone);
        }
    }
}
