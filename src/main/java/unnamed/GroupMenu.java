package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The selector above the groups tab when groups share one tab: it names the group shown, and left
 * and right keys show the group before or after it.
 */
final class GroupMenu extends LabelItem {
    private final GroupListScreen screen;
    private final Vector names = new Vector();
    private int selected;

    GroupMenu(GroupListScreen screen) {
        super("", 1);
        this.screen = screen;
        setFocusable(true);
    }

    final void setGroups(OrderedMap groups) {
        names.removeAllElements();
        for (Enumeration e = groups.keys(); e.hasMoreElements();) {
            names.addElement(e.nextElement());
        }
        if (selected >= names.size()) {
            selected = 0;
        }
        setValue(names.isEmpty() ? "" : names.elementAt(selected));
    }

    final void resetSelection() {
        selected = 0;
        setValue(names.isEmpty() ? "" : names.elementAt(0));
    }

    protected final boolean onPointerPressed(CommandState key) {
        // Game actions: 2 is left, 5 is right.
        if (names.isEmpty() || (key.flags != 2 && key.flags != 5)) {
            return false;
        }
        selected = (selected + (key.flags == 5 ? 1 : names.size() - 1)) % names.size();
        setValue(names.elementAt(selected));
        screen.showGroup((String) names.elementAt(selected));
        return true;
    }
}
