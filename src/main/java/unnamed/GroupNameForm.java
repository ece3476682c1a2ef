package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The root build's form that asks for a group's name, on which the group creation form builds.
 * Its commands go to onEvent.
 */
public class GroupNameForm extends Form implements CommandListener {
    protected final ClientController app;
    /** The shared commands: the form offers Create and Close. */
    protected final Commands display;
    protected final TextField nameField;

    public GroupNameForm(ClientController app) {
        super("Create a Group");
        this.app = app;
        this.display = app.strings;
        this.nameField = addLabel("Enter group name here", 0);
        addCommand(display.createCommand);
        addCommand(display.closeCommand);
        setCommandListener(this);
    }

    /** A new field with the label and constraints; it is shown by addItem. */
    protected final TextField addLabel(String label, int constraints) {
        return new TextField(label, constraints);
    }

    protected final void showText(String text) {
        append(text);
    }

    protected final void addItem(TextField field) {
        append(field);
    }

    /** Lays out the form's items, from empty. */
    public void buildForm() {
        deleteAll();
        showText("Group name:");
        addItem(nameField);
    }

    public void onEvent(CommandEvent e) {
    }

    public final void commandAction(Command command, Displayable displayable) {
        CommandEvent e = new CommandEvent();
        e.command = command;
        onEvent(e);
    }

}
