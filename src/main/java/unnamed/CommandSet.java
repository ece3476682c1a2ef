/*
 * Creates every menu command of the app as a field, links them into submenu trees in the
 * constructor, and offers two static helpers for message text and group members. Once construction
 * ends the trees are fixed; the one condition is whether the automatic location entry is offered.
 * extractLinks pulls web addresses out of text. commandPriority picks, for a member action on a
 * contact in a group, one of the two values 15 and 240, which the admin, moderator, silence, kick
 * and ban commands are also built with.
 */
package unnamed;

import java.util.Vector;

public final class CommandSet {

    /**
     * Every command is built eagerly. Most differ only in label and in the last constructor
     * argument, which takes the values 15, 240, 3840, 61440, 986880 and 15728640 in this class.
     * Commands are told apart by reference, as in PresenceScreen.onCommand, so two fields with the
     * same label are still different commands.
     */
    public MenuCommand okCommand = new MenuCommand(UiStrings.encodedName("commandOK"), 4, 1, 15);
    public MenuCommand addCommand = new MenuCommand(UiStrings.encodedName("commandAdd"), 4, 1, 15);
    public MenuCommand contactsCommand = new MenuCommand(UiStrings.encodedName("commandContacts"), 4, 1, 15);
    public MenuCommand groupsCommand = new MenuCommand(UiStrings.encodedName("commandGroups"), 4, 1, 15);
    public MenuCommand helpCommand = new MenuCommand(UiStrings.encodedName("commandHelp"), 4, 1, 15);
    public MenuCommand captureCommand = new MenuCommand(UiStrings.encodedName("commandCapture"), 4, 1, 15);
    /**
     * Cancel, close and back are the only commands here built with 2 rather than 4 as the second
     * argument.
     */
    public MenuCommand cancelCommand = new MenuCommand(UiStrings.encodedName("commandCancel"), 2, 1, 15);
    /**
     * Three separate commands share this label: this one, addContactMenuCommand under the contacts
     * menu and addContactListCommand under the services submenu. A handler can therefore tell
     * which menu the request came from.
     */
    public MenuCommand addContactCommand = new MenuCommand(UiStrings.encodedName("commandAddContact"), 4, 1, 15);
    public MenuCommand settingsCommand = new MenuCommand(UiStrings.encodedName("commandSettings"), 4, 1, 15);
    public MenuCommand generalCommand = new MenuCommand(UiStrings.encodedName("commandGeneral"), 4, 1, 15);
    public MenuCommand myIdentityCommand = new MenuCommand(UiStrings.encodedName("commandMyIdentity"), 4, 1, 3840);
    public MenuCommand signInCommand = new MenuCommand(UiStrings.encodedName("commandSignIn"), 4, 1, 61440);
    public MenuCommand signOutCommand = new MenuCommand(UiStrings.encodedName("commandSignOut"), 4, 1, 986880);
    public MenuCommand signUpCommand = new MenuCommand(UiStrings.encodedName("commandSignUp"), 4, 1, 61440);
    public MenuCommand exitCommand = new MenuCommand(UiStrings.encodedName("commandExit"), 4, 1, 15);
    public MenuCommand addContactMenuCommand = new MenuCommand(UiStrings.encodedName("commandAddContact"), 4, 1, 3840);
    public MenuCommand joinGroupCommand = new MenuCommand(UiStrings.encodedName("commandJoinGroup"), 4, 1, 3840);
    public MenuCommand createGroupCommand = new MenuCommand(UiStrings.encodedName("commandCreateGroup"), 4, 1, 3840);
    public MenuCommand leaveGroupCommand = new MenuCommand(UiStrings.encodedName("commandLeaveGroup"), 4, 1, 3840);
    public MenuCommand adminCommand = new MenuCommand(UiStrings.encodedName("commandAdmin"), 4, 1, 240);
    public MenuCommand modCommand = new MenuCommand(UiStrings.encodedName("commandMod"), 4, 1, 240);
    public MenuCommand silenceCommand = new MenuCommand(UiStrings.encodedName("commandSilence"), 4, 1, 240);
    public MenuCommand kickCommand = new MenuCommand(UiStrings.encodedName("commandKick"), 4, 1, 240);
    public MenuCommand banCommand = new MenuCommand(UiStrings.encodedName("commandBan"), 4, 1, 240);
    public MenuCommand contactsListCommand = new MenuCommand(UiStrings.encodedName("commandContactsList"), 4, 1, 15);
    public MenuCommand aboutCommand = new MenuCommand(UiStrings.encodedName("commandAbout"), 4, 1, 15);
    public MenuCommand createCommand = new MenuCommand(UiStrings.encodedName("commandCreate"), 4, 1, 3840);
    public MenuCommand joinCommand = new MenuCommand(UiStrings.encodedName("commandJoin"), 4, 1, 3840);
    /**
     * The status commands exist twice. This set, built with 15728640, sits in the settings menu
     * and in spacerCommandFive; onlineMenuCommand to offlineMenuCommand, built with 3840, sit in
     * the services submenu.
     */
    public MenuCommand awayCommand = new MenuCommand(UiStrings.encodedName("commandAway"), 4, 1, 15728640);
    public MenuCommand busyCommand = new MenuCommand(UiStrings.encodedName("commandBusy"), 4, 1, 15728640);
    public MenuCommand invisibleCommand = new MenuCommand(UiStrings.encodedName("commandInvisible"), 4, 1, 15728640);
    public MenuCommand onlineCommand = new MenuCommand(UiStrings.encodedName("commandOnline"), 4, 1, 15728640);
    public MenuCommand offlineCommand = new MenuCommand(UiStrings.encodedName("commandOffline"), 4, 1, 15728640);
    public MenuCommand signInAsCommand = new MenuCommand(UiStrings.encodedName("commandSignInAs"), 4, 1, 15);
    public MenuCommand sendCommand = new MenuCommand(UiStrings.encodedName("commandSend"), 4, 1, 15);
    public MenuCommand closeCommand = new MenuCommand(UiStrings.encodedName("commandClose"), 2, 1, 15);
    public MenuCommand servicesCommand = new MenuCommand(UiStrings.encodedName("commandServices"), 4, 1, 15);
    public MenuCommand addServiceCommand = new MenuCommand(UiStrings.encodedName("commandAddService"), 4, 1, 3840);
    public MenuCommand onlineMenuCommand = new MenuCommand(UiStrings.encodedName("commandOnline"), 4, 1, 3840);
    public MenuCommand busyMenuCommand = new MenuCommand(UiStrings.encodedName("commandBusy"), 4, 1, 3840);
    public MenuCommand awayMenuCommand = new MenuCommand(UiStrings.encodedName("commandAway"), 4, 1, 3840);
    public MenuCommand invisibleMenuCommand = new MenuCommand(UiStrings.encodedName("commandInvisible"), 4, 1, 3840);
    public MenuCommand offlineMenuCommand = new MenuCommand(UiStrings.encodedName("commandOffline"), 4, 1, 3840);
    /**
     * The only labelled command whose text is a fixed literal rather than a UiStrings lookup.
     */
    public MenuCommand accountManageCommand = new MenuCommand("\u5e10\u53f7\u7ba1\u7406", 4, 1, 3840);
    public MenuCommand addContactListCommand = new MenuCommand(UiStrings.encodedName("commandAddContact"), 4, 1, 3840);
    public MenuCommand removeServiceCommand = new MenuCommand(UiStrings.encodedName("commandRemoveService"), 4, 1, 3840);
    public MenuCommand acceptCommand = new MenuCommand(UiStrings.encodedName("commandAccept"), 4, 1, 3840);
    public MenuCommand declineCommand = new MenuCommand(UiStrings.encodedName("commandDecline"), 4, 1, 3840);
    public MenuCommand inviteResponseCommand = new MenuCommand(UiStrings.encodedName("commandInviteResponse"), 4, 1, 3840);
    public MenuCommand deleteContactCommand = new MenuCommand(UiStrings.encodedName("commandDeleteContact"), 4, 1, 3840);
    public MenuCommand privateChatCommand = new MenuCommand(UiStrings.encodedName("commandPrivateChat"), 4, 1, 3840);
    public MenuCommand groupChatCommand = new MenuCommand(UiStrings.encodedName("commandGroupChat"), 4, 1, 3840);
    public MenuCommand showCommand = new MenuCommand(UiStrings.encodedName("commandShow"), 4, 1, 3840);
    public MenuCommand playCommand = new MenuCommand(UiStrings.encodedName("commandPlay"), 4, 1, 3840);
    /**
     * Several of these empty-labelled commands have a role in the trees. spacerCommandOne and
     * spacerCommandTwo end the contacts and groups menus, servicesMenuCommand holds the status and
     * account entries, spacerCommandFive holds the status entries and spacerCommandSix holds the
     * location entries.
     */
    public MenuCommand spacerCommandOne = new MenuCommand("", 4, 1, 3840);
    public MenuCommand spacerCommandTwo = new MenuCommand("", 4, 1, 3840);
    public MenuCommand servicesMenuCommand = new MenuCommand("", 4, 1, 3840);
    public MenuCommand spacerCommandFour = new MenuCommand("", 4, 1, 3840);
    public MenuCommand spacerCommandFive = new MenuCommand("", 4, 1, 15);
    public MenuCommand spacerCommandSix = new MenuCommand("", 4, 1, 15);
    public MenuCommand locationSettingsCommand = new MenuCommand(UiStrings.encodedName("commandLocSettings"), 4, 1, 3840);
    public MenuCommand locationAutoCommand = new MenuCommand(UiStrings.encodedName("commandLocAuto"), 4, 1, 3840);
    public MenuCommand locationManualCommand = new MenuCommand(UiStrings.encodedName("commandLocManual"), 4, 1, 3840);
    public MenuCommand locationDisabledCommand = new MenuCommand(UiStrings.encodedName("commandLocDisabled"), 4, 1, 3840);
    public MenuCommand propertiesCommand = new MenuCommand(UiStrings.encodedName("commandProperties"), 4, 1, 3840);
    /**
     * Built in the constructor rather than here, so they are made after every field initializer
     * above has run.
     */
    public MenuCommand chatsCommand;
    public MenuCommand locationCommand;
    /**
     * Menus rebuilt from the focused item each time they open: the main menu, and the focused
     * message's links and media.
     */
    public MenuCommand mainMenuCommand = new MenuCommand(UiStrings.encodedName("commandMenu"), 4, 1, 15);
    /**
     * Starts with an empty label; the constructor sets it to the commandShow text before adding it
     * to the chat menu.
     */
    public MenuCommand messageMenuCommand = new MenuCommand("", 4, 1, 15);
    /** The main screen's commands that no menu offers: notifications, back, clear cache. */
    public MenuCommand backCommand = new MenuCommand(UiStrings.encodedName("commandBack"), 2, 1, 15);
    public MenuCommand clearCacheCommand = new MenuCommand(UiStrings.encodedName("commandClearCache"), 4, 1, 15);
    /** The chat view's menu: the focused message's entries, closing the chat or all of them, back, the chats. */
    public MenuCommand chatMenuCommand = new MenuCommand(UiStrings.encodedName("commandMenu"), 4, 1, 15);
    public boolean hideAddAccount;

    /**
     * Builds the submenu trees. The order of addSubCommand calls is the order of entries, and
     * argument-less MenuCommand instances are placed between groups of entries.
     */
    public CommandSet() {
        new MenuCommand("collapseCommand", 4, 1, 15);
        chatsCommand = new MenuCommand(UiStrings.encodedName("commandChats"), 4, 1, 15);
        locationCommand = new MenuCommand(UiStrings.encodedName("commandLocation"), 4, 1, 3840);
        contactsCommand.addSubCommand(addContactMenuCommand);
        contactsCommand.addSubCommand(deleteContactCommand);
        contactsCommand.addSubCommand(new MenuCommand());
        contactsCommand.addSubCommand(spacerCommandOne);
        groupsCommand.addSubCommand(joinGroupCommand);
        groupsCommand.addSubCommand(createGroupCommand);
        groupsCommand.addSubCommand(new MenuCommand());
        groupsCommand.addSubCommand(spacerCommandTwo);
        // The automatic location entry is offered only when the session has a scheduler that is
        // paused or ready. In that case it heads the location submenu; otherwise the submenu
        // starts with the manual entry.
        AnimatedBase config;
        if ((config = SessionManager.getInstance().getScheduler()) != null) {
            if (config.isPaused() || config.isReady()) {
                spacerCommandSix.addSubCommand(locationAutoCommand);
            }
        }

        spacerCommandSix.addSubCommand(locationManualCommand);
        spacerCommandSix.addSubCommand(locationDisabledCommand);
        spacerCommandSix.addSubCommand(new MenuCommand());
        spacerCommandSix.addSubCommand(locationSettingsCommand);
        servicesMenuCommand.addSubCommand(onlineMenuCommand);
        servicesMenuCommand.addSubCommand(new MenuCommand());
        servicesMenuCommand.addSubCommand(awayMenuCommand);
        servicesMenuCommand.addSubCommand(busyMenuCommand);
        servicesMenuCommand.addSubCommand(new MenuCommand());
        servicesMenuCommand.addSubCommand(offlineMenuCommand);
        servicesMenuCommand.addSubCommand(new MenuCommand());
        servicesMenuCommand.addSubCommand(accountManageCommand);
        servicesMenuCommand.addSubCommand(new MenuCommand());
        servicesMenuCommand.addSubCommand(addContactListCommand);
        servicesMenuCommand.addSubCommand(removeServiceCommand);
        servicesCommand.addSubCommand(addServiceCommand);
        servicesCommand.addSubCommand(new MenuCommand());
        servicesCommand.addSubCommand(servicesMenuCommand);
        helpCommand.addSubCommand(aboutCommand);
        settingsCommand.addSubCommand(generalCommand);
        // myIdentityCommand and the status commands below are added to both settingsCommand and
        // spacerCommandFive. The same object therefore appears in two menus, and a change to it,
        // such as setLabel, shows in both.
        settingsCommand.addSubCommand(myIdentityCommand);
        settingsCommand.addSubCommand(new MenuCommand());
        settingsCommand.addSubCommand(awayCommand);
        settingsCommand.addSubCommand(busyCommand);
        settingsCommand.addSubCommand(onlineCommand);
        settingsCommand.addSubCommand(invisibleCommand);
        spacerCommandFive.addSubCommand(onlineCommand);
        spacerCommandFive.addSubCommand(new MenuCommand());
        spacerCommandFive.addSubCommand(awayCommand);
        spacerCommandFive.addSubCommand(busyCommand);
        spacerCommandFive.addSubCommand(new MenuCommand());
        spacerCommandFive.addSubCommand(offlineCommand);
        spacerCommandFive.addSubCommand(new MenuCommand());
        spacerCommandFive.addSubCommand(myIdentityCommand);
        messageMenuCommand.setLabel(UiStrings.encodedName("commandShow"));
        chatMenuCommand.addSubCommand(messageMenuCommand);
        chatMenuCommand.addSubCommand(closeCommand);
        chatMenuCommand.addSubCommand(clearCacheCommand);
        chatMenuCommand.addSubCommand(backCommand);
        // The chats (ChatListMenu): an entry for each chat opens it in the chat view.
        chatMenuCommand.addSubCommand(new ChatListMenu(this, false));
        // The invitation reply submenu: accept, then decline.
        inviteResponseCommand.addSubCommand(acceptCommand);
        inviteResponseCommand.addSubCommand(declineCommand);
    }

    public static Vector extractLinks(String text) {
        Vector links = new Vector();
        int start = -1;

        while (true) {
            int wwwIndex = text.indexOf("www", start + 1);
            int httpIndex = text.indexOf("http://", start + 1);
            if (wwwIndex != -1 || httpIndex != -1) {
                if ((start = wwwIndex) == -1) {
                    start = httpIndex;
                } else if (httpIndex != -1) {
                    start = Math.min(wwwIndex, httpIndex);
                }

                if (start == -1) {
                    break;
                }

                int end = start;

                // a link runs up to the next space or the end of the text
                while (end < text.length()) {
                    if (text.charAt(end) == ' ') {
                        links.addElement(text.substring(start, end));
                        // Setting start to the space makes the next search begin just after it. At
                        // the last character start becomes that index, so the next search looks
                        // past the end and finds nothing.
                        start = end;
                        break;
                    }

                    if (end == text.length() - 1) {
                        links.addElement(text.substring(start));
                        start = end;
                    }

                    ++end;
                }
            } else {
                break;
            }
        }

        return links;
    }

    /**
     * Returns 15 or 240 for a member action (a MemberRank value) on contact in group; these match
     * the last constructor argument of the rank commands above, which start at 240. The signed-in
     * user's own contact, compared by reference with the session, always gets 240.
     */
    public static int commandPriority(NamedOption action, KeyedEntries group, Contact contact) {
        if (contact == SessionManager.getInstance().getSession()) {
            return 240;
        }
        // Both ranks come from the group by id: first the signed-in user's, then the target's.
        NamedOption selfRole = group.getValue(SessionManager.getInstance().getSession().id);
        NamedOption targetRole = group.getValue(contact.id);
        // Silence, kick and ban give 15 when the target is not an admin and either of two holds:
        // the caller is admin or moderator and the target is normal, or the target is already
        // banned, whatever the caller's rank. Here && binds tighter than ||. A moderator kicking a
        // normal member gets 15; kicking an admin gets 240.
        if (action == MemberRank.SILENCE || action == MemberRank.KICK || action == MemberRank.BAN) {
            if (targetRole != MemberRank.ADMIN
                    && ((selfRole == MemberRank.ADMIN || selfRole == MemberRank.MODERATOR) && targetRole == MemberRank.NORMAL
                    || targetRole == MemberRank.BAN)) {
                return 15;
            }
        }

        // Granting admin or moderator gives 15 only to an admin caller; a moderator asking to make
        // someone moderator falls through to 240.
        if ((action == MemberRank.ADMIN || action == MemberRank.MODERATOR) && selfRole == MemberRank.ADMIN) {
            return 15;
        }
        return 240;
    }
}
