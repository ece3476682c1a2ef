package unnamed;

/**
 * Vertical list that accepts only ContactItem2 children; it counts as visible only while it has
 * any.
 */
public final class PresenceList extends Widget {

    private PresenceList(byte marker) {
        setMargin(7,-1);
        setGaps(0,0);
    }

    public PresenceList() {
        this((byte) 0);
    }

    /**
     * Any other widget type is silently dropped.
     */
    public final void addChild(Widget child) {
        if (child instanceof ContactItem2) {
            super.addChild(child);
        }

    }

    public final void removeChild(Widget child) {
        super.removeChild(child);
    }

    /**
     * The focused index is recorded before sorting and reapplied after, so focus stays at the same
     * position, not on the same item.
     */
    public final void sortByRank() {
        if (childCount > 0) {
            int focusedIndex = 0;

            for (int i = 0; i < childCount; ++i) {
                if (focusedChild == children[i]) {
                    focusedIndex = i;
                }
            }

            Widget[] items = children;
            int count = childCount;

            // insertion sort by rank
            for (int j = 0; j < count; ++j) {
                // Children must implement Rankable; equal ranks keep their order because only a
                // strict greater-than swaps them.
                for (int k = j; k > 0 && ((Rankable) items[k - 1]).compareTo((Rankable) items[k]) > 0; --k) {
                    Widget swap = items[k - 1];
                    items[k - 1] = items[k];
                    items[k] = swap;
                }
            }

            setFocus(children[focusedIndex]);
            validate();
        }

    }

    public final void removeAll() {
        for (int i = 0; i < childCount; ++i) {
            // Each item is detached from its room before removal.
            if (children[i] instanceof ContactItem2) {
                ((ContactItem2)children[i]).setRoom(null);
            }
        }

        super.removeAll();
    }

    public final void removeItem(ChatTarget target) {
        if (target != null) {
            for (int i = 0; i < childCount; ++i) {
                if (children[i] instanceof ContactItem2 && target.equals(((ContactItem2)children[i]).getContact())) {
                    ((ContactItem2)children[i]).setRoom(null);
                    super.removeChild(children[i]);
                    revalidate();
                    validate();
                    // Stops after the first match, so only one entry per target is removed.
                    break;
                }
            }

        }
    }

    protected final boolean isVisible() {
        return childCount > 0;
    }

}
