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

    public final void buildUi() {
        super.buildUi();
        addLabel(UiStrings.encodedName("joinGoupInputPasswordLabel"));
        addField(passwordField);
    }

    /** The group that asked for its password. */
    public final void setText(String groupName) {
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
