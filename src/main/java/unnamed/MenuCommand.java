/*
 * A menu command of the location-API start: the shared SubMenuCommand (its label, sub-commands,
 * menu priority as the sort order, and selected as the highlight) with a mutable label and an
 * optional URL value. The title/value constructors sort at 15 and classify the value as a web
 * link or a bracketed placeholder. The no-argument constructor makes a separator.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public class MenuCommand extends SubMenuCommand
{
    public String url;
    public boolean isUrl;
    public boolean isPlaceholder;

    public MenuCommand()
    {
        super();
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
        super(title, type, priority, sortOrder);
    }

    public final void setLabel(String label)
    {
        this.label = label;
        localeIndex = GlobalRef.instance.getOutputAt(0).stringWidth(label);
    }

    public final void setSortOrder(int low)
    {
        this.priority = low;
    }

    public final void setHighlighted(boolean s)
    {
        this.selected = s;
    }
}
