/*
 * Form screen with one text field for a group name and OK and Cancel commands. buildUi adds the
 * label, field, header and command bindings and registers the screen as its own listener. On OK
 * the name is trimmed and lowercased. If no label from GroupManager.getGroups matches it ignoring
 * case, the group is joined and a loading view is shown. Then the list panel returns and the field
 * is cleared.
 */
package unnamed;

public class JoinGroupScreen extends BaseFormScreen
{
	protected final Widget2 groupNameField;
	private GroupManager groupStore = GroupManager.getInstance();
	
	public JoinGroupScreen(AppController appController)
	{
		super(UiStrings.encodedName("joinGroupTitle"), appController, "/large/Group.png");
		this.groupNameField = this.createTextField(UiStrings.encodedName("joinGroupInputNameHere"), 1);
	}
	
	public void buildUi()
	{
		this.addLabel(UiStrings.encodedName("joinGroupInputNameLabel"));
		this.addField(this.groupNameField);
		this.setHeader(UiStrings.encodedName("joinGroupTitle"), UiStrings.encodedName("joinGroupDescription"));

		this.bindCommands(this.commandIds.okCommand, this.commandIds.cancelCommand);
		this.addActionListener(this);
	}
	
	public void onCommand(CommandEvent event)
	{
		if (event.command == this.commandIds.cancelCommand) {
            this.screen.showListPanel();
            this.groupNameField.setText("");
        } else if (event.command == this.commandIds.okCommand) {
        	String groupName;
            // A name that is empty after trimming shows an alert and leaves the screen and field
            // as they are.
            if ((groupName = this.groupNameField.getName().trim()) == null || groupName.length() == 0) {
                AlertDialogs.showAlert(UiStrings.encodedName("alertTitleMissingFields"), UiStrings.encodedName("alertBodyNoGroupEntered"), this);
                return;
            }

            groupName = this.groupNameField.getName().trim().toLowerCase();

            // skip joining when a group with this name is already known
            boolean contains = false;
            KeyedEntries[] iterator = GroupManager.getGroups();
            for (int i = 0; i < iterator.length; ++i) {
                if(groupName.equalsIgnoreCase(iterator[i].label)) {
                    contains = true;
                    break;
                }
            }

            // A group already known skips the join, but the screen still returns to the list and
            // clears the field, as after a join.
            if(!contains) {
                this.groupStore.joinGroup(groupName);
                this.screen.showLoading(groupName);
            }

            this.screen.showListPanel();
            this.groupNameField.setText("");
        }
	}
}
