package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Names the user gave to contacts (aliases), over the names the contacts gave themselves. Views
 * register for the users whose names they show and are told of a change (ScreenListener).
 */
public final class DisplayNameRegistry {
    private static DisplayNameRegistry instance;
    private final Hashtable aliases = new Hashtable();
    private final Hashtable listeners = new Hashtable();

    public static synchronized DisplayNameRegistry getInstance() {
        if (instance == null) {
            instance = new DisplayNameRegistry();
        }
        return instance;
    }

    /** The alias of the member if there is one, otherwise the member's own display name. */
    public static String getDisplayName(Member member) {
        String alias = member instanceof User ? getCustomName((User) member) : null;
        return alias != null ? alias : member.getDisplayName();
    }

    /** The alias given to the user, or null. */
    public static String getCustomName(User user) {
        return (String) getInstance().aliases.get(new Long(user.id));
    }

    public final synchronized void setCustomName(User user, String alias) {
        Long key = new Long(user.id);
        if (alias == null || alias.length() == 0) {
            aliases.remove(key);
        } else {
            aliases.put(key, alias);
        }
        Vector views = (Vector) listeners.get(key);
        for (int i = 0; views != null && i < views.size(); i++) {
            new ListItemAction(user).matches(views.elementAt(i));
        }
    }

    public final synchronized void registerListener(User user, ScreenListener view) {
        Long key = new Long(user.id);
        Vector views = (Vector) listeners.get(key);
        if (views == null) {
            listeners.put(key, views = new Vector());
        }
        if (!views.contains(view)) {
            views.addElement(view);
        }
    }
}
