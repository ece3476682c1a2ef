package unnamed;

/**
 * Container for the menu items in a PopupMenu.
 */
final class FocusNavigator extends Component
        implements ResultListener {

    private FocusItem lastFocused;
    private int anchorIndex;
    private final PopupMenuScreen owner;
    int pendingCount;

    /**
     * Creates a new focus navigation container for the specified PopupMenu.
     *
     * @param menu the PopupMenu object that will delegate to the container
     * @param f the index of the menu level shown by this container
     */
    public FocusNavigator(PopupMenuScreen menu, int f) {
        owner = menu;
        this.anchorIndex = f;
        setPainter(new ColumnLayout(true));
        setCommands(menu.selectCommand, menu.closeCommand);
    }

    /**
     * Sets the reference to the parent panel.
     */
    public final void setOwner(ViewPanel owner) {
        super.setOwner(owner);
    }

    /**
     * Closes the deeper menu levels and opens the submenu of the
     * given item, if it has one.
     */
    void focusItem(FocusItem item, boolean dup) {
        int i;

        // Walks down from the deepest level so that removing one level never shifts the indexes
        // still to be visited; levels at or above this container's own index stay open.
        for (i = owner.levels.size() - 1; i > anchorIndex;
                i--) {
            owner.removeLevel(i);
        }

        SubCommand sub = item.subCommand;

        // Only items with a submenu push a new level; for a plain item the deeper levels are
        // closed and nothing more happens.
        if (sub.hasSubCommands()) {
            int vy = item.getComponent().getY();
            // The new level opens at the item's vertical position plus its top and bottom padding;
            // dup is passed inverted as the last argument.
            owner.pushLevel(sub.subCommands, -1,
                    vy + item.getPaddingTop() + item.getPaddingBottom(),
                    false, false, !dup);
        }
    }

    /**
     * Handles a key command on the focused menu item.
     *
     * @param ev the command that was generated
     * @return true if the command was consumed
     */
    protected final boolean handleEvent(CommandEntry ev) {
        Component _item = focusedChild;
        FocusItem item;

        // A missing or inactive focused item leaves the event unconsumed so that it can reach
        // other handlers.
        if ((item = (FocusItem) _item) == null ||
                !item.isActive()) {
            return false;
        }

        // Codes 8 and 5 both activate the item; code 5 is treated differently only for a leaf item
        // while the owner is animating.
        if ((ev.x == 8) || (ev.x == 5)) {
            SubCommand sub = item.subCommand;
            if (sub.hasSubCommands()) {
                focusItem(item, false);
            } else if (!owner.animate ||
                    (ev.x != 5)) {
                // This test is always true at this point, because code 5 only reaches this branch
                // when the owner is not animating.
                if (ev.x != 5) {
                    owner.setup();
                    owner.removeLevel(sub);
                    return true;
                }
            } else {
                owner.popTopLevel();
                return true;
            }
        } else if ((ev.x == 1) ||
                (ev.x == 6)) {
            // This loop walks down from the deepest level, so removing one level never shifts the
            // indexes still to be visited.
            for (int i = owner.levels.size() - 1; i > anchorIndex;
                    i--) {
                owner.removeLevel(i);
            }
        } else {
            return false;
        }

        // Opening a submenu and closing levels still return false, so the event is not marked as
        // consumed.
        return false;
    }

    /**
     * Forwards the pointer event to the shared pointer handler.
     */
    protected final boolean onPointerReleased(IntBlock ev) {
        return handlePointer(ev);
    }

    /**
     * Forwards the pointer event to the shared pointer handler.
     */
    protected final boolean onPointerPressed(IntBlock ev) {
        return handlePointer(ev);
    }

    /**
     * Forwards the pointer event to the shared pointer handler.
     */
    protected final boolean onPointerDragged(IntBlock ev) {
        return handlePointer(ev);
    }

    /**
     * Opens the submenu of a newly focused item, or activates the
     * focused item when the event type is 1.
     *
     * @param ev the pointer event that was generated
     * @return true if the event was consumed
     */
    private boolean handlePointer(IntBlock ev) {
        Component _item = focusedChild;
        FocusItem item;

        if ((item = (FocusItem) _item) == null ||
                !item.isActive()) {
            return false;
        }

        // Codes 2 and 0 open the submenu only once per newly focused item; lastFocused keeps
        // repeated events on the same item from reopening it.
        if ((ev.v0 == 2) ||
                (ev.v0 == 0)) {
            if (lastFocused != item) {
                lastFocused = item;
                focusItem(item, true);
                return true;
            }
        } else if (ev.v0 == 1) {
            SubCommand sub = item.subCommand;
            if (sub.hasSubCommands()) {
                focusItem(item, true);
                return true;
            } else {
                owner.setup();
                owner.removeLevel(sub);
                return true;
            }
        }

        return false;
    }

    /**
     * Deactivates all items, restores the focus and repaints.
     */
    public final void onResult(ChatMessage data) {
        int i;

        // Every child is assumed to be a FocusItem; any other child type throws ClassCastException
        // here.
        for (i = 0; i < childCount; i++) {
            FocusItem item = (FocusItem) children[i];
            item.deactivate();
        }

        // With nothing focused, focus goes to the first child; a hidden focused child hands focus
        // on in direction 6.
        if (focusedChild == null) {
            focusChildAt(0);
        } else if (!focusedChild.isVisible()) {
            moveFocus(6);
        }

        repaint2();
    }
}
