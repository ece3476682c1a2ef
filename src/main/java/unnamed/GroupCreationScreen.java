package unnamed;

/**
 * The main menu's Create Group: the join form's name field; OK asks the server to create the
 * group, whose tab then opens as a joined group's does.
 */
public final class GroupCreationScreen extends JoinGroupScreen {
    public GroupCreationScreen(AppController app) {
        super(app);
    }

    public final void buildUi() {
        super.buildUi();
        setHeader(UiStrings.encodedName("commandCreateGroup"), UiStrings.encodedName("joinGroupDescription"));
    }

    /** Cancel, and OK with no name, are the join form's. */
    public final void onCommand(CommandEvent event) {
        String name = groupNameField.getName().trim().toLowerCase();
        if (event.command != commandIds.okCommand || name.length() == 0) {
            super.onCommand(event);
            return;
        }
        // GroupManager's createGroup(String) sends the create request (GROUP CREATE).
        GroupManager.getInstance().createGroup(name);
        screen.showLoading(name);
        screen.showListPanel();
        groupNameField.setText("");
    }
}
