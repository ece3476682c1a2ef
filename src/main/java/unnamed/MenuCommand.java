/*
 * Extends the platform Command with a mutable label, a sort order, highlight and active flags, an
 * optional URL value and a lazily created list of sub-commands. The title/value constructors sort
 * at 15 and classify the value as a web link or a bracketed placeholder. Only the no-argument
 * constructor sets active to true.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public class MenuCommand extends Command
{
    private String label;
    int sortOrder;
    boolean highlighted;
    boolean active;
    public String url;
    public boolean isUrl;
    public boolean isPlaceholder;
    Vector subCommands;

    public MenuCommand()
    {
        super("", Command.OK, 1);
        active = true;
    }

    public MenuCommand(String label)
    {
        this(label, label, (byte) 0);
    }

    /**
     * The byte argument is accepted but not used.
     */
    public MenuCommand(String title, String value, byte x)
    {
        this(title, value);
    }

    public MenuCommand(String title, String value)
    {
        this(title, Command.OK, 1, 15);

        url = value;
        isUrl = url.startsWith("http://") || url.startsWith("www.") || url.startsWith("https://");
        isPlaceholder = url.startsWith("[") && url.endsWith("]");
    }

    public MenuCommand(String title, int type, int priority, int sortOrder)
    {
        super(title, type, priority);
        this.sortOrder = sortOrder;
        label = title;
    }

    public final void setLabel(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }

    public final void setSortOrder(int low)
    {
        this.sortOrder = low;
    }

    public final void clearSubCommands()
    {
        if (subCommands != null)
        {
            subCommands.removeAllElements();
        }
    }

    /**
     * The vector is created on first add, so hasSubCommands treats null and empty the same way.
     */
    public final void addSubCommand(Command subMenu)
    {
        if (subCommands == null)
        {
            subCommands = new Vector();
        }
        subCommands.addElement(subMenu);
    }

    public final boolean hasSubCommands()
    {
        return subCommands != null && subCommands.size() > 0;
    }

    public final void setHighlighted(boolean s)
    {
        this.highlighted = s;
    }
}
