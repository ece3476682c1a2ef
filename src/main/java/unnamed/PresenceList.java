/*
 * A vertical list component that accepts only ContactItem2 rows and can sort them in place by
 * their compareTo. Removing rows clears their room link first, and the list takes focus only while
 * it has rows.
 */
package unnamed;

public final class PresenceList extends Component {

    private PresenceList(byte marker) {
        super(new ItemListLayout());
        setColor(7,-1);
        setGap(0,0);
    }

    public PresenceList() {
        this((byte) 0);
    }

    /**
     * Any other kind of child is ignored without error.
     */
    public final void appendChild(Component child) {
        if (child instanceof ContactItem2) {
            super.appendChild(child);
        }

    }

    public final void removeChild(Component child) {
        super.removeChild(child);
    }

    /**
     * Sorts the children array itself with insertion sort, so every child must be Orderable; equal
     * items keep their order. Focus then goes to whatever row now sits at the index that held
     * focus before.
     */
    public final void sortByRank() {
        if (childCount > 0) {
            int focusedIndex = 0;

            for (int i = 0; i < childCount; ++i) {
                if (focusChild == children[i]) {
                    focusedIndex = i;
                }
            }

            Component[] items = children;
            int count = childCount;

            // insertion sort by rank
            for (int j = 0; j < count; ++j) {
                for (int k = j; k > 0 && ((Orderable) items[k - 1]).compareTo((Orderable) items[k]) > 0; --k) {
                    Component swap = items[k - 1];
                    items[k - 1] = items[k];
                    items[k] = swap;
                }
            }

            setFocus(children[focusedIndex]);
            validate();
        }

    }

    /**
     * Each row's room link is set to null before the rows are detached.
     */
    public final void removeAll() {
        for (int i = 0; i < childCount; ++i) {
            if (children[i] instanceof ContactItem2) {
                ((ContactItem2)children[i]).setRoom(null);
            }
        }

        super.removeAll();
    }

    /**
     * Removes only the first row whose contact matches target by equals. A null target or no match
     * leaves the list unchanged.
     */
    public final void removeItem(Contact target) {
        if (target != null) {
            for (int i = 0; i < childCount; ++i) {
                if (children[i] instanceof ContactItem2 && target.equals(((ContactItem2)children[i]).getContact())) {
                    ((ContactItem2)children[i]).setRoom(null);
                    super.removeChild(children[i]);
                    validate();
                    break;
                }
            }

        }
    }

    public final boolean isFocusable() {
        return childCount > 0;
    }

}
