package unnamed;

/**
 * The join form for a group that asks for a password: shown with the group's name when the
 * server answers a join that the group needs its password; OK joins with the password.
 */
public final class GroupPasswordForm extends JoinGroupScreen {
    private final Widget2 passwordField;

    public GroupPasswordForm(AppController app) {
        super(app);
        passwordField = createTextField(UiStrings.encodedName("joinGoupInputPasswordHere"), 65536);
    }

    /** The join form's, with the password under the name, above the OK/Cancel row. */
    public final void buildUi() {
        addLabel(UiStrings.encodedName("joinGroupInputNameLabel"));
        addField(groupNameField);
        addLabel(UiStrings.encodedName("joinGoupInputPasswordLabel"));
        addField(passwordField);
        setHeader(UiStrings.encodedName("joinGroupTitle"), UiStrings.encodedName("joinGroupDescription"));
        bindCommands(commandIds.okCommand, commandIds.cancelCommand);
        addActionListener(this);
    }

    /**
     * The group that asked for its password. The join was refused, so its loading tab goes, as for
     * a join refused for another reason; OK opens one again.
     */
    public final void setText(String groupName) {
        screen.getMainPanel().onFilterChanged(groupName);
        groupNameField.setText(groupName);
        passwordField.setText("");
    }

    /** Cancel, and OK with no name, are the join form's. */
    public final void onCommand(CommandEvent event) {
        String name = groupNameField.getName().trim().toLowerCase();
        if (event.command != commandIds.okCommand || name.length() == 0) {
            super.onCommand(event);
            return;
        }
        GroupManager.getInstance().joinGroup(name, passwordField.getName());
        screen.showLoading(name);
        screen.showListPanel();
        groupNameField.setText("");
        passwordField.setText("");
    }
}
