package unnamed;

/**
 * One popup level of a MenuScreen: a column of CommandMenuItems, depth being its index in the
 * screen's menu stack. A tap moves the focus to the item under it and, on release, opens its
 * submenu or runs it.
 */
final class MenuLevel extends Component implements SelectionListener {
    private final MenuScreen menu;
    private final int depth;

    public MenuLevel(MenuScreen menu, int depth) {
        super(new ItemListLayout(true));
        this.menu = menu;
        this.depth = depth;
        setCommands(menu.selectCommand2, menu.closeCommand);
    }

    /** Pointer kind 1 (released) acts on the focused item; a press or drag only closes deeper levels. */
    public final void onSelection(Metrics pointer) {
        CommandMenuItem item = (CommandMenuItem) focusChild;
        if (item == null) {
            return;
        }
        for (int i = menu.menuStack.size() - 1; i > depth; i--) {
            menu.closeMenuAt(i);
        }
        if (pointer.width == 1) {
            CommandState select = new CommandState();
            select.command = menu.selectCommand2;
            menu.onPointerPressed(select);
        }
    }
}
