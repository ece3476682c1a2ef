package unnamed;

/**
 * The entry that the main menu offers first on a BlackBerry: the own status, with the status
 * commands of the set as its sub-menu.
 */
final class PlatformMenuAction extends MenuCommand {
    PlatformMenuAction(CommandSet commands, boolean highlighted) {
        super(Translations.translate("commandMyStatus"), 4, 1, 15);
        this.highlighted = highlighted;
        addSubCommand(commands.onlineCommand);
        addSubCommand(commands.awayCommand);
        addSubCommand(commands.busyCommand);
        addSubCommand(commands.invisibleCommand);
    }
}
