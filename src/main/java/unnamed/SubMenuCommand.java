/*
 * A Command that also carries a priority, a label, a sticky flag and an optional list of child
 * commands. Its three constructors build an empty placeholder, a command that records the width of
 * its label from GlobalRef's first output, and a sticky command fixed at priority 15.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public class SubMenuCommand extends Command {

    Vector subCommands;
    boolean placeholder;
    public int priority;
    public String label;
    public boolean sticky;
    int localeIndex;

    // empty submenu element placeholder
    //
    public SubMenuCommand()
    {
        super("", Command.OK, 1);
        placeholder = true;
    }

    // command whose label needs translation
    //
    public SubMenuCommand(String label, int type, int index, int prio)
    {
        super(label, type, index);
        this.priority = prio;
        this.label = label;

        // save locale index for translation
        localeIndex = GlobalRef.instance.getOutputAt(0)
                      .stringWidth(label);
    }

    // command whose label has been translated already
    // and should be sticky
    //
    public SubMenuCommand(String label)
    {
        super(label, Command.OK, 1);
        priority = 15;
        this.label = label;
        sticky = true;
    }

    public String getLabel()
    {
        // For the placeholder constructor this field is never set, so null is returned.
        return label;
    }


    public boolean selected;


    public final void clearSubCommands()
    {
        // With no list created yet this does nothing, and otherwise the vector is emptied but
        // kept.
        if (subCommands != null)
            subCommands.removeAllElements();
    }



    public final void addSubCommand(Command command)
    {
        // The vector is created on first add, which is why the other methods check for null.
        if (subCommands == null)
            subCommands = new Vector();
        subCommands.addElement(command);
    }



    public final boolean hasSubCommands()
    {
        // True only when at least one child was added since the last clear.
        if (subCommands != null && subCommands.size() > 0)
            return true;
        else return false;
    }

}
