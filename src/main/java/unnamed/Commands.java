/*
 * Creates each menu command once as a field and links the commands into a fixed tree of submenus,
 * then builds the root menu from that tree on request. Handlers check which command fired by
 * reference, as PlayerScreen does with closeCommand, captureCommand and sendCommand. A command
 * placed in several menus is therefore the same object everywhere it appears. The constructor has
 * to finish before buildMenu is called, because the root only points at submenus the constructor
 * has already filled.
 */
package unnamed;

public final
class Commands {
    public SubMenuCommand aboutCommand;
    public SubMenuCommand captureCommand;
    public SubMenuCommand sendCommand;
    public SubMenuCommand addCommand;
    public SubMenuCommand cancelCommand;
    public SubMenuCommand okCommand;
    public SubMenuCommand closeCommand;
    public SubMenuCommand addContactCommand;
    /**
     * These menus are reachable only through buildMenu, except helpMenu, which the constructor
     * also exposes as helpCommand.
     */
    private SubMenuCommand helpMenu;
    private SubMenuCommand groupsMenu;
    private SubMenuCommand contactsMenu;
    private SubMenuCommand settingsMenu;
    private SubMenuCommand servicesMenu;
    /**
     * Has an empty label and sits as the last entry of the Services menu, which gives that menu a
     * second level.
     */
    public SubMenuCommand serviceStatusMenu;
    public SubMenuCommand chatsMenu;
    public SubMenuCommand offlineServiceCommand;
    public SubMenuCommand declineCommand;
    public SubMenuCommand groupChatCommand;
    public SubMenuCommand privateChatCommand;
    public SubMenuCommand acceptCommand;
    public SubMenuCommand kickCommand;
    public SubMenuCommand silenceCommand;
    public SubMenuCommand modCommand;
    public SubMenuCommand adminCommand;
    public SubMenuCommand leaveGroupCommand;
    public SubMenuCommand createGroupCommand;
    public SubMenuCommand joinGroupCommand;
    public SubMenuCommand createCommand;
    public SubMenuCommand joinCommand;
    public SubMenuCommand banCommand;
    public SubMenuCommand busyServiceCommand;
    public SubMenuCommand onlineServiceCommand;
    /**
     * Empty-labelled entry that closes the Groups menu after its joining and creating items.
     */
    public SubMenuCommand groupsPlaceholder;
    public SubMenuCommand propertiesCommand;
    public SubMenuCommand addContactItemCommand;
    public SubMenuCommand contactsListCommand;
    public SubMenuCommand playCommand;
    public SubMenuCommand showCommand;
    public SubMenuCommand exitCommand;
    public SubMenuCommand signUpCommand;
    /**
     * Empty-labelled entry that closes the Contacts menu after its adding and deleting items.
     */
    public SubMenuCommand contactsPlaceholder;
    public SubMenuCommand placeholderCommand;
    /**
     * Has an empty label and holds the same online, away, busy, offline and identity objects that
     * Settings and the root use.
     */
    public SubMenuCommand statusMenu;
    public SubMenuCommand inviteResponseCommand;
    public SubMenuCommand signOutCommand;
    public SubMenuCommand generalCommand;
    public SubMenuCommand identityCommand;
    public SubMenuCommand signInCommand;
    public SubMenuCommand addServiceCommand;
    public SubMenuCommand deleteContactCommand;
    public SubMenuCommand invisibleCommand;
    public SubMenuCommand addContactServiceCommand;
    public SubMenuCommand removeServiceCommand;
    public SubMenuCommand awayServiceCommand;
    public SubMenuCommand offlineCommand;
    public SubMenuCommand awayCommand;
    public SubMenuCommand busyCommand;
    public SubMenuCommand onlineCommand;
    public SubMenuCommand signInAsCommand;
    /** The help menu, offered on the soft keys of a conversation. */
    public SubMenuCommand helpCommand;
    /** Leaves a conversation open and goes back to the contacts. */
    public SubMenuCommand backCommand;

    public
    Commands() {
        super();
        // Back, Cancel and Close are the only commands built with 2 as the second argument, and
        // every other command uses 4. All of them pass 1 as the third argument.
        this.okCommand = new SubMenuCommand("OK", 4, 1, 15);
        this.addCommand = new SubMenuCommand("Add", 4, 1, 15);
        this.contactsMenu = new SubMenuCommand("Contacts", 4, 1, 15);
        this.groupsMenu = new SubMenuCommand("Groups", 4, 1, 15);
        this.helpMenu = new SubMenuCommand("Help", 4, 1, 15);
        // Both fields refer to one object, so an event compared against helpCommand matches a
        // selection made in the Help menu.
        this.helpCommand = this.helpMenu;
        this.backCommand = new SubMenuCommand("Back", 2, 1, 15);
        this.captureCommand = new SubMenuCommand("Capture", 4, 1, 15);
        this.cancelCommand = new SubMenuCommand("Cancel", 2, 1, 15);
        this.addContactCommand = new SubMenuCommand("Add Contact", 4, 1, 15);
        this.settingsMenu = new SubMenuCommand("Settings", 4, 1, 15);
        this.generalCommand = new SubMenuCommand("General", 4, 1, 15);
        this.identityCommand = new SubMenuCommand("My Identity", 4, 1, 3840);
        this.signInCommand = new SubMenuCommand("Sign In", 4, 1, 61440);
        this.signOutCommand = new SubMenuCommand("Sign Out", 4, 1, 986880);
        this.signUpCommand = new SubMenuCommand("Sign Up", 4, 1, 61440);
        this.exitCommand = new SubMenuCommand("Exit", 4, 1, 15);
        // The per-service Add a Contact entry further down has the same label but is a separate
        // object, so a reference check tells the two apart.
        this.addContactItemCommand = new SubMenuCommand("Add a Contact...", 4, 1, 3840);
        this.joinGroupCommand = new SubMenuCommand("Join a Group...", 4, 1, 3840);
        this.createGroupCommand = new SubMenuCommand("Create a Group...", 4, 1, 3840);
        this.leaveGroupCommand = new SubMenuCommand("Leave Group", 4, 1, 3840);
        this.adminCommand = new SubMenuCommand("Admin", 4, 1, 240);
        this.modCommand = new SubMenuCommand("Mod", 4, 1, 240);
        this.silenceCommand = new SubMenuCommand("Silence", 4, 1, 240);
        this.kickCommand = new SubMenuCommand("Kick", 4, 1, 240);
        this.banCommand = new SubMenuCommand("Ban", 4, 1, 240);
        this.contactsListCommand = new SubMenuCommand("Contacts List", 4, 1, 15);
        this.aboutCommand = new SubMenuCommand("About...", 4, 1, 15);
        this.createCommand = new SubMenuCommand("Create", 4, 1, 3840);
        this.joinCommand = new SubMenuCommand("Join", 4, 1, 3840);
        this.awayCommand = new SubMenuCommand("Away", 4, 1, 15728640);
        this.busyCommand = new SubMenuCommand("Busy", 4, 1, 15728640);
        this.invisibleCommand = new SubMenuCommand("Invisible", 4, 1, 15728640);
        this.onlineCommand = new SubMenuCommand("Online", 4, 1, 15728640);
        this.offlineCommand = new SubMenuCommand("Offline", 4, 1, 15728640);
        // This is the only command built with a label ending in two dots.
        this.signInAsCommand = new SubMenuCommand("Sign in as..", 4, 1, 15);
        this.sendCommand = new SubMenuCommand("Send", 4, 1, 15);
        this.closeCommand = new SubMenuCommand("Close", 2, 1, 15);
        this.servicesMenu = new SubMenuCommand("Services", 4, 1, 15);
        this.addServiceCommand = new SubMenuCommand("Add Service...", 4, 1, 3840);
        // The per-service Online, Busy, Away and Offline commands are separate objects from the
        // account-wide ones built above. Their labels match, so only the reference shows which
        // status list a selection came from.
        this.onlineServiceCommand = new SubMenuCommand("Online", 4, 1, 3840);
        this.busyServiceCommand = new SubMenuCommand("Busy", 4, 1, 3840);
        this.awayServiceCommand = new SubMenuCommand("Away", 4, 1, 3840);
        this.offlineServiceCommand = new SubMenuCommand("Offline", 4, 1, 3840);
        this.addContactServiceCommand = new SubMenuCommand("Add a Contact...", 4, 1, 3840);
        this.removeServiceCommand = new SubMenuCommand("Remove Service", 4, 1, 3840);
        this.acceptCommand = new SubMenuCommand("Accept", 4, 1, 3840);
        this.declineCommand = new SubMenuCommand("Decline", 4, 1, 3840);
        this.inviteResponseCommand = new SubMenuCommand("Invite Response", 4, 1, 3840);
        this.deleteContactCommand = new SubMenuCommand("Delete Contact", 4, 1, 3840);
        this.privateChatCommand = new SubMenuCommand("Private Chat", 4, 1, 3840);
        this.groupChatCommand = new SubMenuCommand("Group Chat", 4, 1, 3840);
        this.showCommand = new SubMenuCommand("Show", 4, 1, 3840);
        this.playCommand = new SubMenuCommand("Play", 4, 1, 3840);
        // These four empty-labelled commands each get their own object, so handlers can still tell
        // them apart by reference.
        this.contactsPlaceholder = new SubMenuCommand("", 4, 1, 3840);
        this.groupsPlaceholder = new SubMenuCommand("", 4, 1, 3840);
        this.serviceStatusMenu = new SubMenuCommand("", 4, 1, 3840);
        this.placeholderCommand = new SubMenuCommand("", 4, 1, 3840);
        this.statusMenu = new SubMenuCommand("", 4, 1, 15);
        this.propertiesCommand = new SubMenuCommand("Properties", 4, 1, 3840);
        new SubMenuCommand("collapseCommand", 4, 1, 15);
        this.chatsMenu = new SubMenuCommand("Chats", 4, 1, 15);
        // Submenus are filled only after every command exists. The argument-less SubMenuCommand
        // entries placed between groups are new objects each time and are not kept in any field.
        this.contactsMenu.addSubCommand(this.addContactItemCommand);
        this.contactsMenu.addSubCommand(this.deleteContactCommand);
        this.contactsMenu.addSubCommand(new SubMenuCommand());
        this.contactsMenu.addSubCommand(this.contactsPlaceholder);
        this.groupsMenu.addSubCommand(this.joinGroupCommand);
        this.groupsMenu.addSubCommand(this.createGroupCommand);
        this.groupsMenu.addSubCommand(new SubMenuCommand());
        this.groupsMenu.addSubCommand(this.groupsPlaceholder);
        // A status list for one service, followed by the add-contact and remove entries for that
        // service.
        this.serviceStatusMenu.addSubCommand(this.onlineServiceCommand);
        this.serviceStatusMenu.addSubCommand(new SubMenuCommand());
        this.serviceStatusMenu.addSubCommand(this.awayServiceCommand);
        this.serviceStatusMenu.addSubCommand(this.busyServiceCommand);
        this.serviceStatusMenu.addSubCommand(new SubMenuCommand());
        this.serviceStatusMenu.addSubCommand(this.offlineServiceCommand);
        this.serviceStatusMenu.addSubCommand(new SubMenuCommand());
        this.serviceStatusMenu.addSubCommand(this.addContactServiceCommand);
        this.serviceStatusMenu.addSubCommand(this.removeServiceCommand);
        this.servicesMenu.addSubCommand(this.addServiceCommand);
        this.servicesMenu.addSubCommand(new SubMenuCommand());
        // The service status list nests under Services, after Add Service and an argument-less
        // entry.
        this.servicesMenu.addSubCommand(this.serviceStatusMenu);
        this.helpMenu.addSubCommand(this.aboutCommand);
        this.settingsMenu.addSubCommand(this.generalCommand);
        this.settingsMenu.addSubCommand(this.identityCommand);
        this.settingsMenu.addSubCommand(new SubMenuCommand());
        // Settings and the status menu share the away, busy, online and identity objects. Settings
        // also holds Invisible, and the status menu holds Offline instead.
        this.settingsMenu.addSubCommand(this.awayCommand);
        this.settingsMenu.addSubCommand(this.busyCommand);
        this.settingsMenu.addSubCommand(this.onlineCommand);
        this.settingsMenu.addSubCommand(this.invisibleCommand);
        this.statusMenu.addSubCommand(this.onlineCommand);
        this.statusMenu.addSubCommand(new SubMenuCommand());
        this.statusMenu.addSubCommand(this.awayCommand);
        this.statusMenu.addSubCommand(this.busyCommand);
        this.statusMenu.addSubCommand(new SubMenuCommand());
        this.statusMenu.addSubCommand(this.offlineCommand);
        this.statusMenu.addSubCommand(new SubMenuCommand());
        this.statusMenu.addSubCommand(this.identityCommand);
        // Accept and Decline are reachable only as children of Invite Response. buildMenu never
        // adds that command to the root.
        this.inviteResponseCommand.addSubCommand(this.acceptCommand);
        this.inviteResponseCommand.addSubCommand(this.declineCommand);
    }

    /**
     * Each call creates a new root labelled Menu, but fills it with the same submenu and command
     * objects the constructor built.
     */
    public final SubMenuCommand buildMenu() {
        SubMenuCommand menu = new SubMenuCommand("Menu");
        // In special mode, Chats heads the menu, followed by an argument-less entry. Otherwise the
        // menu starts at Sign In.
        if(ClientController.isSpecialMode()) {
            menu.addSubCommand(this.chatsMenu);
            menu.addSubCommand(new SubMenuCommand());
        }

        menu.addSubCommand(this.signInCommand);
        // Signed out, Sign Up goes with Sign In (both shown offline).
        menu.addSubCommand(this.signUpCommand);
        // Sign In, Sign Up and Sign Out are all added on every call. Nothing in this method
        // chooses between them.
        menu.addSubCommand(this.signOutCommand);
        menu.addSubCommand(new SubMenuCommand());
        menu.addSubCommand(this.servicesMenu);
        menu.addSubCommand(new SubMenuCommand());
        // The status menu and the invite response command are not placed in this root.
        menu.addSubCommand(this.contactsMenu);
        menu.addSubCommand(this.groupsMenu);
        menu.addSubCommand(this.helpMenu);
        menu.addSubCommand(new SubMenuCommand());
        menu.addSubCommand(this.settingsMenu);
        // Always shown, as the other builds' menus have it.
        menu.addSubCommand(this.signInAsCommand);
        menu.addSubCommand(new SubMenuCommand());
        menu.addSubCommand(this.exitCommand);
        return menu;
    }
}
