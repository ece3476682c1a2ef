/*
 * Drives one level of a CommandMenu's stack of open menus, where selectedIndex is this list's
 * position in owner.menuStack. Focus changes and pointer or key events on the focused
 * ScrollingLabelItem go through three paths. Items that have sub-commands open a submenu through
 * owner.pushMenu. Leaf items clear every menu and dispatch the command. Moving to another item
 * removes every menu stacked above this one. When owner.side is 8, submenus are placed differently
 * and a different cancel code is used.
 */
package unnamed;


final class ListNavigator extends Component implements StatusListener, SelectionListener {
    /**
     * Menus at indices above this value are this list's submenus, so they are the ones removed
     * when this list's focus or selection changes.
     */
    private int selectedIndex;
    /**
     * Focused item seen at the last focus-change event, so that repeated events on the same item
     * leave its open submenu alone.
     */
    private ScrollingLabelItem lastSelected;
    private final CommandMenu owner;


    public ListNavigator(final CommandMenu owner,
                         final int selectedIndex) {
        this.owner = owner;
        this.selectedIndex = selectedIndex;
        this.setNavigator(new ItemListLayout(true));
        this.setCommands(owner.okCommand, owner.closeCommand);
    }

    public final void setDisplay(final ViewStack display) {
        super.setDisplay(display);
    }

    /**
     * Opens a menu item, either via a pointer hover or keyboard traversal.
     * Submenus deeper than this list are closed first.
     * @param item Current menu item.
     * @param traversing <code>true</code> if menu is being traversed with keys.
     * @see #onSelection
     */
    private void openItem(final ScrollingLabelItem item,
                          final boolean traversing) {
        // Removes from the top of the stack downwards and stops above selectedIndex, so this list
        // and its parent menus stay open while any deeper submenu is closed before a new one is
        // pushed.
        for (int i = this.owner.menuStack.size() - 1; i > this.selectedIndex; i--) {
            owner.removeMenu(i);
        }
        // With side 8 the anchor is the item's left edge, and pushMenu gets 8 as an extra last
        // argument. The other path below starts x at the item's width, which anchors at its right
        // edge. Both start y at the item's bottom edge.
        if (this.owner.side == 8) {
            final MenuCommand im = item.item;
            if (im.hasSubCommands()) {
                int y = item.getHeight();
                int x = 0;
                // sum up the positions of the item and all of its parents
                for (Component c = item; c != null; c = c.getParent()) {
                    y += c.getY();
                    x += c.getX();
                }
                // When the summed x lies past the display listener's width, x becomes -1 before it
                // is passed to pushMenu.
                if (x > this.getDisplay().listener.getWidth()) {
                    x = -1;
                }
                // The sixth flag is true for a pointer open and false for key traversal.
                owner.pushMenu(im.subCommands, x, y, false, false, !traversing, 8);
            }
            return;
        }
        final MenuCommand im = item.item;
        if (im.hasSubCommands()) {
            int y = item.getHeight();
            // Example: an item at x=10 with width 50 inside a parent at x=5 gives x = 50 + 10 + 5
            // = 65.
            int x = item.getWidth();
            // sum up the positions of the item and all of its parents
            for (Component c = item; c != null; c = c.getParent()) {
                x += c.getX();
                y += c.getY();
            }
            if (x > this.getDisplay().listener.getWidth()) {
                x = -1;
            }
            owner.pushMenu(im.subCommands, x, y, false, false, !traversing);
        }
    }

    /**
     * Handles an input event for the focused menu item.
     */
    protected final boolean onPointerPressed(final CommandState cs) {
        final ScrollingLabelItem item = (ScrollingLabelItem) super.focusChild;
        // Under side 8 the cancel code is 2, and otherwise it is 5. Code 8 or the cancel code
        // opens a submenu item. For a leaf item, the cancel code pops the top menu only when
        // owner.modalOnly is set. A cancel on a leaf without modalOnly falls through and returns
        // false.
        final int cancelCode = this.owner.side == 8 ? 2 : 5;
        if (item != null && item.isFocusable()) {
            if (cs.y == 8 || cs.y == cancelCode) {
                final MenuCommand im = item.item;
                if (im.hasSubCommands()) {
                    openItem(item, false);
                } else if (owner.modalOnly && cs.y == cancelCode) {
                    this.owner.popMenu();
                    return true;
                } else if (cs.y != cancelCode) {
                    // Menus are cleared before dispatch, so the command runs with no menu left
                    // open.
                    this.owner.clearMenus();
                    this.owner.dispatchCommand(im);
                    return true;
                }
            } else if (cs.y == 1 || cs.y == 6) {
                // Codes 1 and 6 only close this list's submenus and still return false.
                for (int i = this.owner.menuStack.size() - 1; i > this.selectedIndex; i--) {
                	owner.removeMenu(i);
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public final void onSelection(final Bounds m) {
        final ScrollingLabelItem item = (ScrollingLabelItem) super.focusChild;
        // A left value of 0 or 2 is handled as a focus change. A value of 1 activates the focused
        // item, where traversing is true because this path is not the pointer handler.
        final boolean type = m.left == 2 || m.left == 0;
        if (type) {
            // Submenus close only when focus has moved to a different item.
            if (this.lastSelected != item) {
                this.lastSelected = item;
                // Close open submenus
                for (int i = this.owner.menuStack.size() - 1; i > this.selectedIndex; i--) {
                	owner.removeMenu(i);
                }
            }
        } else if (m.left == 1) {
            final MenuCommand im = item.item;
            if (im.hasSubCommands()) {
                openItem(item, true);
            } else {
                owner.clearMenus();
                owner.dispatchCommand(im);
            }
        }
    }

    @Override
    public final void onResize(final int width, final int separatorY) {
        // ignored
    }

    /**
     * Updates the menu items and makes sure a focusable item has the focus.
     */
    public final void onStatusChanged(final NamedIdentifier item) {
        // Each child re-applies its colours before the focus is checked.
        for (int i = 0 ; i < super.childCount; i++) {
        	((ScrollingLabelItem) super.children[i]).applyColors();
        }
        Component grabChild;
        // With no focused child, focus goes to index 0. A focused child that is not focusable
        // makes focus move with code 6.
        if ((grabChild = ((ScrollingLabelItem) super.focusChild)) == null) {
            super.focusChildAt(0);
        } else if (!grabChild.isFocusable()) {
            super.moveFocus(6);
        }
        super.repaint();
    }
}
