package unnamed;

public class JoinGroupScreen extends BaseScreen2
{
	protected final TextComponent groupNameField;
	private GroupManager groupStore = GroupManager.getInstance();
	
	public JoinGroupScreen(AppController appController)
	{
		super(Strings.get("joinGroupTitle"), appController, "/large/Group.png");
		// The field is created here but added only in buildUi through addField.
		this.groupNameField = this.createTextField(Strings.get("joinGroupInputNameHere"), 1);
	}
	
	public void buildUi()
	{
		this.createLabel(Strings.get("joinGroupInputNameLabel"));
		this.addField(this.groupNameField);
		this.setHeader(Strings.get("joinGroupTitle"), Strings.get("joinGroupDescription"));

		this.setCommands3(this.styles.okCommand, this.styles.cancelCommand);
		this.addActionListener(this);
	}
	
	public void handleCommand(CommandEvent event)
	{
		if (event.command == this.styles.cancelCommand) {
            this.owner2.showListPanel();
            this.groupNameField.setLabel("");
        } else if (event.command == this.styles.okCommand) {
        	String groupName;
            // A blank name raises an alert and leaves the screen open.
            if ((groupName = this.groupNameField.getText().trim()) == null || groupName.length() == 0) {
                AlertDialogs.showAlertOn(Strings.get("alertTitleMissingFields"), Strings.get("alertBodyNoGroupEntered"), this);
                return;
            }

            // Lowercased, so every join uses the lowercase form of the name.
            groupName = this.groupNameField.getText().trim().toLowerCase();

            // skip joining when a group with this name is already known
            boolean contains = false;
            String buffer = groupName;
            GroupEntry[] iterator = GroupManager.getGroups();
            for (int i = 0; i < iterator.length; ++i) {
                if(buffer.equalsIgnoreCase(iterator[i].label)) {
                    contains = true;
                    break;
                }
            }

            // A name that is already known skips the join and the loading screen, but the screen
            // still returns to the list.
            if(!contains) {
                this.groupStore.joinGroup(groupName);
                this.owner2.showLoading(groupName);
            }

            this.owner2.showListPanel();
            this.groupNameField.setLabel("");
        }
	}
}
