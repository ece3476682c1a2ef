package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the password of a group that refused a plain join, and joins with it.
 */
public final class GroupJoinForm extends Form implements CommandListener {
    private final ClientController app;
    private String groupName;
    private final TextField nameField = new TextField("Group", null, 64, TextField.ANY);
    private final TextField passwordField = new TextField("Password", null, 64, TextField.PASSWORD);

    public GroupJoinForm(ClientController app) {
        super("Join a Group");
        this.app = app;
        append(nameField);
        append(passwordField);
        addCommand(app.strings.joinCommand);
        addCommand(app.strings.cancelCommand);
        setCommandListener(this);
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /** Shows the group name last set, with an empty password. */
    public final void refresh() {
        nameField.setString(groupName == null ? "" : groupName);
        passwordField.setString("");
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == app.strings.joinCommand) {
            ChatManager.getInstance().joinGroup(nameField.getString(), passwordField.getString());
        }
        app.showContacts();
    }
}
