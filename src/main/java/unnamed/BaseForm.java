package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The root build's form base (its sign-up form names it BaseScreen, a name another build's class
 * holds): a titled form of labelled text fields with the shared commands, whose commands go to
 * onEvent.
 */
public class BaseForm extends Form implements CommandListener {
    protected final ClientController app;
    /** The shared commands. */
    protected final Commands display;

    public BaseForm(String title, ClientController app, String text) {
        super(title);
        this.app = app;
        this.display = app.strings;
        if (text != null) {
            append(text);
        }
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

    protected final void bindCommands(Command ok, Command back) {
        addCommand(ok);
        addCommand(back);
    }

    public void onEvent(CommandEvent e) {
    }

    public final void commandAction(Command command, Displayable displayable) {
        CommandEvent e = new CommandEvent();
        e.command = command;
        onEvent(e);
    }
}
