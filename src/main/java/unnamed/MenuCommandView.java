package unnamed;

/**
 * A MenuCommand of the location-API start as the shared menu shows it: MenuScreen's rows
 * (MenuButton, SubMenu) read SubMenuCommands, so the entry is seen as one, made when its menu
 * opens (label, sort order, highlight, separator and entries); choosing it gives the MenuCommand.
 */
final class MenuCommandView extends SubMenuCommand {
    final MenuCommand command;

    private MenuCommandView(MenuCommand command) {
        // A separator (active) has no label.
        super(command.active ? "" : command.getLabel(), command.getCommandType(), command.getPriority(), command.sortOrder);
        this.command = command;
        placeholder = command.active;
        selected = command.highlighted;
        subCommands = command.subCommands;
    }

    /** A menu entry as the rows read it: a SubMenuCommand as it is, a MenuCommand as its view. */
    static SubMenuCommand of(Object entry) {
        return entry instanceof MenuCommand ? new MenuCommandView((MenuCommand) entry) : (SubMenuCommand) entry;
    }
}
