package unnamed;

/**
 * The root build's form that asks for a group's name, on which the group creation form builds.
 * Its commands go to onEvent.
 */
public class GroupNameForm extends BaseForm {
    protected final TextField nameField;

    public GroupNameForm(ClientController app) {
        super("Create a Group", app, null);
        this.nameField = addLabel("Enter group name here", 0);
        // The shared commands: the form offers Create and Close.
        bindCommands(display.createCommand, display.closeCommand);
    }

    /** Lays out the form's items, from empty. */
    public void buildForm() {
        deleteAll();
        showText("Group name:");
        addItem(nameField);
    }
}
