package unnamed;

/**
 * Column of entries of one open menu of the soft key bar; depth is its place in the menu stack.
 * The select key acts as the menu's ok command.
 */
public final class Navigator extends Component {
    private final CommandMenu menu;
    final int depth;

    public Navigator(CommandMenu menu, int depth) {
        this.menu = menu;
        this.depth = depth;
        setCommands(menu.okCommand, menu.closeCommand);
    }

    protected final boolean onPointerPressed(CommandState state) {
        if (state.y == 8 && state.command == null) {
            CommandState ok = new CommandState();
            ok.flags = -6;
            ok.y = -6;
            ok.command = menu.okCommand;
            return menu.onPointerPressed(ok);
        }
        return false;
    }
}
