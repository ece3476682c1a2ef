package unnamed;

import java.util.Vector;

/**
 * Keeps the menus that are open, so a change of the connection state can recolor their entries.
 */
public final class NavigatorRegistry {
    private static NavigatorRegistry instance;
    private final Vector menus = new Vector();

    public static synchronized NavigatorRegistry getInstance() {
        if (instance == null) {
            instance = new NavigatorRegistry();
        }
        return instance;
    }

    public final void register(Navigator menu) {
        menus.addElement(menu);
    }

    public final void unregister(Navigator menu) {
        menus.removeElement(menu);
    }

    /** Recolors the entries of every open menu for the current connection state. */
    public final void refresh() {
        for (int i = 0; i < menus.size(); i++) {
            Component menu = (Component) menus.elementAt(i);
            for (int j = 0; j < menu.childCount; j++) {
                if (menu.children[j] instanceof ScrollingLabelItem) {
                    ((ScrollingLabelItem) menu.children[j]).applyColors();
                }
            }
        }
    }
}
