/*
 * Form screen that asks for a new group name and adds it to the display's groups. buildForm lays
 * out the label, input field, header and OK/cancel commands, then registers the screen as its own
 * listener so handleCommand gets both commands. On OK a blank name raises an alert, while a
 * non-blank name is checked against existing groups before being added. Cancel and a finished OK
 * both refresh the display and empty the field.
 */
package unnamed;

public final class AddGroupScreen extends FormScreen implements CommandListener2 {

  private final InputField groupNameField;
  private GroupManager groups = GroupManager.getInstance();

  public AddGroupScreen(AppHost appHost) {
    super(Strings.get("addGroupTitle"), appHost,
            "/large/Group.png");
    groupNameField = createInputField(Strings.get("addGroupInputHere"),
            1);
  }

  public final void buildForm() {
    addLabel(Strings.get("addGroupInputLabel"));
    addItem(groupNameField);

    addHeader(Strings.get("addGroupTitle"), Strings.get("addGroupDescription"));
    addCommands(commands.ok, commands.cancel);
    setCommandListener(this);
  }

  /**
   * Handles the OK and cancel commands. On OK the entered group is added
   * unless a group with the same name (ignoring case) already exists.
   */
  public final void handleCommand(MenuEntry menuEntry) {
    if (menuEntry.command == commands.cancel) {
    	display.refresh();
        groupNameField.setText("");
    } else if (menuEntry.command == commands.ok) {
      String groupName = groupNameField.getText().trim();
      if (groupName == null || groupName.length() == 0) {
		AlertDialog.show(Strings.get("alertTitleMissingFields"), Strings.get("alertBodyNoGroupEntered"), this);
      }
		else
		{
			AddGroupScreen add = this;
			{
				// Compares the trimmed name with each existing group name ignoring case, so "Work"
				// matches "work". A duplicate is skipped with no alert.
				boolean bDuplicate = false;
				String name = add.groupNameField.getText().trim();
				ContactGroup[] groupsList = GroupManager.getGroups();
				for (int i = 0; i < groupsList.length; i++) {
					if (name
							.equalsIgnoreCase(groupsList[i].name)) {
						bDuplicate = true;
						break;
					}
				}
				if (!bDuplicate) {
					// Clears the name in the group manager before the display adds the group.
					add.groups.clearField(name);
					add.display.addGroup(name);
				}
			}

        // Runs whether or not the group was added, so the field is always empty when the screen is
        // next shown.
        display.refresh();
        groupNameField.setText("");
      }
    }
  }
}
