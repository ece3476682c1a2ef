/*
 * Defines role and sanction options as numbered constants and looks options up by number in a
 * shared registry. Apart from NORMAL at 0, the codes are distinct powers of two. fromId searches
 * the registry in order and returns null when nothing matches.
 */
package unnamed;

import java.util.Vector;

public final class ActionMapper
{

    private static final Vector registry = new Vector();

    public static final NamedOption NORMAL = new NamedOption(0, "normal");
    public static final NamedOption ADMIN = new NamedOption(1, "admin");
    public static final NamedOption MODERATOR = new NamedOption(2, "mod");
    public static final NamedOption BANNED = new NamedOption(4, "ban");
    public static final NamedOption SILENCED = new NamedOption(8, "silence");
    public static final NamedOption KICKED = new NamedOption(16, "kick");
    /** The group's creator, who outranks its admins. */
    public static final NamedOption OWNER = new NamedOption(32, "owner");
    /** A user whose role in the group is not known. */
    public static final NamedOption UNKNOWN = new NamedOption(-1, "unknown");

    public static NamedOption fromId(int id)
    {
        for (int i = 0; i < registry.size(); i++)
        {
            NamedOption m;
            if ((m = (NamedOption) registry.elementAt(i)).code == id)
            {
                return m;
            }
        }

        return null;
    }

    /**
     * Returns the shared vector itself, so changes made through it affect what fromId finds.
     */
    static Vector getRegistry()
    {
        return registry;
    }
}
