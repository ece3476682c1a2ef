/*
 * Creates the application's menu commands once, each with a translated label, and fills the fixed
 * sub-menus (groups, location, contact status, presence, invite, settings) with those same
 * objects. buildSignInMenu, buildMenu and createPanel build a new top-level menu on each call, but
 * they reuse the shared command instances, so handlers elsewhere can recognise a command by
 * reference. Static helpers pull URL-like runs and bracketed tags out of message text.
 * getAccessLevel chooses 0x0F or 0xF0 for a moderation action from the caller's and the target's
 * roles in a group.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Holds the application's menus and menu commands.
 */
public final class CommandMenus {
	
	/**
	 * Created with the same empty label and arguments as the other container menus; this class
	 * adds no sub-commands to it.
	 */
	public MenuCommand rootMenu = new MenuCommand("", 4, 1, 3840);
	public MenuCommand chatMenu;
	/**
	 * Filled in the constructor as online | away, busy | offline | edit service | add contact,
	 * remove service, where | marks an empty entry.
	 */
	public MenuCommand contactStatusMenu;
	public MenuCommand contactMenu;
	/**
	 * Filled in the constructor as online | away, busy | offline | edit service, from status
	 * commands flagged 15728640 plus editServiceCommand, which is flagged 3840.
	 */
	public MenuCommand presenceMenu;
	/**
	 * Holds manual, disabled, an empty entry and settings. Automatic goes first only when a
	 * location provider exists and reports itself supported, so the menu has four or five entries.
	 */
	public MenuCommand locationMenu;
	/**
	 * Private, and the constructor gives it only joinCommand and groupPropertiesCommand.
	 */
	private MenuCommand settingsMenu;
	public MenuCommand okCommand;
	public MenuCommand searchCommand;
	public MenuCommand addCommand;
	/**
	 * Holds join, find, an empty entry, then create; buildMenu includes this sub-menu only when
	 * the memory checks pass.
	 */
	private MenuCommand groupsMenu;
	public MenuCommand helpCommand;
	public MenuCommand captureCommand;
	public MenuCommand cancelCommand;
	public MenuCommand skipCommand;
	public MenuCommand addContactCommand;
	public MenuCommand settingsCommand;
	public MenuCommand buyCommand;
	/** The purchase screen's buy for the user's own account or group (buyCommand buys for another). */
	public MenuCommand purchaseCommand;
	public MenuCommand giveCommand;
	public MenuCommand editServiceCommand;
	public MenuCommand signInCommand;
	/**
	 * The only command whose last argument sets two nibbles, 986880.
	 */
	public MenuCommand signOutCommand;
	public MenuCommand exitCommand;
	public MenuCommand addContactMenuItem;
	public MenuCommand joinGroupCommand;
	public MenuCommand findGroupCommand;
	public MenuCommand createGroupCommand;
	public MenuCommand leaveGroupCommand;
	/**
	 * admin, mod, silence, kick and ban are the only commands given 240, the same value
	 * getAccessLevel returns as 0xF0.
	 */
	public MenuCommand adminCommand;
	public MenuCommand modCommand;
	public MenuCommand silenceCommand;
	public MenuCommand kickCommand;
	public MenuCommand banCommand;
	public MenuCommand createCommand;
	public MenuCommand joinCommand;
	/**
	 * away, busy, invisible, online and offline carry 15728640, and four of them feed
	 * presenceMenu. The same labels are created again below as the 3840 set used by
	 * contactStatusMenu, so the two menus hold distinct objects that compare unequal by reference.
	 */
	public MenuCommand awayCommand;
	public MenuCommand busyCommand;
	public MenuCommand invisibleCommand;
	public MenuCommand onlineCommand;
	public MenuCommand offlineCommand;
	public MenuCommand signInAsCommand;
	public MenuCommand sendCommand;
	/**
	 * SearchResultsForm also uses this as its right soft key and matches it there by reference.
	 */
	public MenuCommand backCommand;
	/**
	 * ProfileForm3 reacts to this exact instance to apply the location setting.
	 */
	public MenuCommand nextCommand;
	public MenuCommand hideChatCommand;
	public MenuCommand unblockCommand;
	public MenuCommand closeChatCommand;
	public MenuCommand closeAllChatsCommand;
	
	public MenuCommand textCommand;
	public MenuCommand imageMessageCommand;
	public MenuCommand voiceCommand;
	
	public MenuCommand addServiceCommand;
	public MenuCommand onlineStatusCommand;
	public MenuCommand busyStatusCommand;
	public MenuCommand awayStatusCommand;
	public MenuCommand invisibleStatusCommand;
	public MenuCommand offlineStatusCommand;
	public MenuCommand editServiceMenuCommand;
	public MenuCommand addContactStatusCommand;
	public MenuCommand removeServiceCommand;
	
	/**
	 * These are declared as Command but hold MenuCommand instances, so a MenuCommand can be passed
	 * wherever a Command is expected.
	 */
	public Command blockListCommand;
	public Command blockContactCommand;
	public Command unblockContactCommand;
	
	public MenuCommand acceptCommand;
	public MenuCommand declineCommand;
	/**
	 * Filled with view, an empty entry, accept and decline.
	 */
	public MenuCommand inviteMenu;
	public MenuCommand deleteCommand;
	public MenuCommand privateChatCommand;
	public MenuCommand groupChatCommand;
	
	public MenuCommand groupPropertiesCommand;
	public MenuCommand showCommand;
	public MenuCommand playCommand;
	public MenuCommand settingsLocationCommand;
	public MenuCommand autoLocationCommand;
	public MenuCommand manualLocationCommand;
	public MenuCommand disabledLocationCommand;
	public MenuCommand propertiesCommand;
	
	public MenuCommand locationCommand;
	public MenuCommand symbolTableCommand;
	
	public MenuCommand debugPanelCommand;
	
	public MenuCommand registerCommand;
	public MenuCommand viewCommand;
	public MenuCommand aboutCommand;
	public MenuCommand feedbackCommand;
	public MenuCommand serviceOptionsCommand;
	public MenuCommand saveImageCommand;
	/** Built for the selected message: its group tags, links and media actions. */
	public MenuCommand messageMenu = new MenuCommand("", 4, 1, 3840);
	
	/**
	 * Every MenuCommand here gets a last argument that is one or two hex nibbles of ones: 15 = 0xF,
	 * 240 = 0xF0, 3840 = 0xF00, 61440 = 0xF000, 15728640 = 0xF00000, and 986880 = 0xF0F00.
	 */
	public CommandMenus() {
		new MenuCommand("", 4, 1, 3840);
		this.chatMenu = new MenuCommand("", 4, 1, 3840);
		this.contactStatusMenu = new MenuCommand("", 4, 1, 3840);
		this.contactMenu = new MenuCommand("", 4, 1, 3840);
		this.presenceMenu = new MenuCommand("", 4, 1, 15);
		this.locationMenu = new MenuCommand("", 4, 1, 15);
		this.settingsMenu = new MenuCommand("", 4, 1, 15);
		// Each label is translated once, here, so the strings reflect the language active when
		// this object is constructed.
		this.okCommand = new MenuCommand(Translations.translate("ok"), 4, 1, 15);
		this.searchCommand = new MenuCommand(Translations.translate("search"), 4, 1, 15);
		this.addCommand = new MenuCommand(Translations.translate("add"), 4, 1, 15);
		this.groupsMenu = new MenuCommand(Translations.translate("commandGroups"), 4, 1, 3840);
		this.helpCommand = new MenuCommand(Translations.translate("help"), 4, 1, 15);
		this.captureCommand = new MenuCommand(Translations.translate("commandCapture"), 4, 1, 15);
		// cancel, back and hideChat are the only commands given 2 as the second argument, and skip
		// is the only one given 3; every other command gets 4.
		this.cancelCommand = new MenuCommand(Translations.translate("cancel"), 2, 1, 15);
		this.skipCommand = new MenuCommand(Translations.translate("skip"), 3, 1, 15);
		this.addContactCommand = new MenuCommand(Translations.translate("add_contact"), 4, 1, 15);
		this.settingsCommand = new MenuCommand(Translations.translate("settings"), 4, 1, 15);
		new MenuCommand(Translations.translate("commandGeneral"), 4, 1, 15);
		// buy and purchase share the label "buy" but are separate objects, so a handler comparing
		// by reference can tell which one was chosen.
		this.buyCommand = new MenuCommand(Translations.translate("buy"), 4, 1, 15728640);
		this.purchaseCommand = new MenuCommand(Translations.translate("buy"), 4, 1, 15728640);
		this.giveCommand = new MenuCommand(Translations.translate("give"), 4, 1, 15728640);
		this.editServiceCommand = new MenuCommand(Translations.translate("edit_service"), 4, 1, 3840);
		this.signInCommand = new MenuCommand(Translations.translate("commandSignIn"), 4, 1, 61440);
		this.signOutCommand = new MenuCommand(Translations.translate("commandSignOut"), 4, 1, 986880);
		this.exitCommand = new MenuCommand(Translations.translate("exit"), 4, 1, 15);
		// The third command labelled add_contact, alongside addContactCommand and
		// addContactStatusCommand; buildMenu uses this one.
		this.addContactMenuItem = new MenuCommand(Translations.translate("add_contact"), 4, 1, 3840);
		this.joinGroupCommand = new MenuCommand(Translations.translate("join_a_group"), 4, 1, 3840);
		this.findGroupCommand = new MenuCommand(Translations.translate("find_a_group"), 4, 1, 3840);
		this.createGroupCommand = new MenuCommand(Translations.translate("commandCreateGroup"), 4, 1, 3840);
		this.leaveGroupCommand = new MenuCommand(Translations.translate("leave_group"), 4, 1, 3840);
		this.adminCommand = new MenuCommand(Translations.translate("admin"), 4, 1, 240);
		this.modCommand = new MenuCommand(Translations.translate("mod"), 4, 1, 240);
		this.silenceCommand = new MenuCommand(Translations.translate("silence"), 4, 1, 240);
		this.kickCommand = new MenuCommand(Translations.translate("kick"), 4, 1, 240);
		this.banCommand = new MenuCommand(Translations.translate("ban"), 4, 1, 240);
		this.aboutCommand = new MenuCommand(Translations.translate("commandAbout"), 4, 1, 15);
		this.feedbackCommand = new MenuCommand(Translations.translate("commandFeedback"), 4, 1, 15);
		this.serviceOptionsCommand = new MenuCommand(Translations.translate("commandServiceOptions"), 4, 1, 3840);
		this.saveImageCommand = new MenuCommand(Translations.translate("commandSaveImage"), 4, 1, 3840);
		this.createCommand = new MenuCommand(Translations.translate("commandCreate"), 4, 1, 3840);
		this.joinCommand = new MenuCommand(Translations.translate("commandJoin"), 4, 1, 3840);
		this.awayCommand = new MenuCommand(Translations.translate("away"), 4, 1, 15728640);
		this.busyCommand = new MenuCommand(Translations.translate("busy"), 4, 1, 15728640);
		this.invisibleCommand = new MenuCommand(Translations.translate("invisible"), 4, 1, 15728640);
		this.onlineCommand = new MenuCommand(Translations.translate("online"), 4, 1, 15728640);
		this.offlineCommand = new MenuCommand(Translations.translate("offline"), 4, 1, 15728640);
		this.signInAsCommand = new MenuCommand(Translations.translate("commandSignInAs"), 4, 1, 15);
		this.sendCommand = new MenuCommand(Translations.translate("send"), 4, 1, 15);
		this.backCommand = new MenuCommand(Translations.translate("back"), 2, 1, 15);
		this.nextCommand = new MenuCommand(Translations.translate("next"), 4, 1, 15);
		this.hideChatCommand = new MenuCommand(Translations.translate("commandHideChatWindow"), 2, 1, 15);
		this.unblockCommand = new MenuCommand(Translations.translate("unblock"), 4, 1, 15);
		this.closeChatCommand = new MenuCommand(Translations.translate("commandCloseChatWindow"), 4, 1, 15);
		this.closeAllChatsCommand = new MenuCommand(Translations.translate("commandCloseAllChats"), 4, 1, 15);
		this.textCommand = new MenuCommand(Translations.translate("text"), 4, 1, 15);
		this.imageMessageCommand = new MenuCommand(Translations.translate("commandImageMessage"), 4, 1, 15);
		this.voiceCommand = new MenuCommand(Translations.translate("voice"), 4, 1, 15);
		this.addServiceCommand = new MenuCommand(Translations.translate("add_service"), 4, 1, 3840);
		this.onlineStatusCommand = new MenuCommand(Translations.translate("online"), 4, 1, 3840);
		this.busyStatusCommand = new MenuCommand(Translations.translate("busy"), 4, 1, 3840);
		this.awayStatusCommand = new MenuCommand(Translations.translate("away"), 4, 1, 3840);
		this.invisibleStatusCommand = new MenuCommand(Translations.translate("invisible"), 4, 1, 3840);
		this.offlineStatusCommand = new MenuCommand(Translations.translate("offline"), 4, 1, 3840);
		this.editServiceMenuCommand = new MenuCommand(Translations.translate("edit_service"), 4, 1, 3840);
		this.addContactStatusCommand = new MenuCommand(Translations.translate("add_contact"), 4, 1, 3840);
		this.removeServiceCommand = new MenuCommand(Translations.translate("remove_service"), 4, 1, 3840);
		this.blockListCommand = new MenuCommand(Translations.translate("block_list"), 4, 1, 3840);
		this.blockContactCommand = new MenuCommand(Translations.translate("block_contact"), 4, 1, 3840);
		this.unblockContactCommand = new MenuCommand(Translations.translate("unblock_contact"), 4, 1, 3840);
		this.acceptCommand = new MenuCommand(Translations.translate("accept"), 4, 1, 3840);
		this.declineCommand = new MenuCommand(Translations.translate("commandDecline"), 4, 1, 3840);
		this.inviteMenu = new MenuCommand(Translations.translate("commandInviteResponse"), 4, 1, 3840);
		this.deleteCommand = new MenuCommand(Translations.translate("delete"), 4, 1, 3840);
		this.privateChatCommand = new MenuCommand(Translations.translate("private_chat"), 4, 1, 3840);
		this.groupChatCommand = new MenuCommand(Translations.translate("group_chat"), 4, 1, 3840);
		this.groupPropertiesCommand = new MenuCommand(Translations.translate("group_properties"), 4, 1, 3840);
		this.showCommand = new MenuCommand(Translations.translate("commandShow"), 4, 1, 3840);
		this.playCommand = new MenuCommand(Translations.translate("play"), 4, 1, 3840);
		this.settingsLocationCommand = new MenuCommand(Translations.translate("settings"), 4, 1, 3840);
		this.autoLocationCommand = new MenuCommand(Translations.translate("commandLocAuto"), 4, 1, 3840);
		this.manualLocationCommand = new MenuCommand(Translations.translate("commandLocManual"), 4, 1, 3840);
		this.disabledLocationCommand = new MenuCommand(Translations.translate("commandLocDisabled"), 4, 1, 3840);
		this.propertiesCommand = new MenuCommand(Translations.translate("properties"), 4, 1, 3840);
		new MenuCommand(Translations.translate("commandChats"), 4, 1, 15);
		this.locationCommand = new MenuCommand(Translations.translate("location"), 4, 1, 3840);
		this.symbolTableCommand = new MenuCommand(Translations.translate("commandSymbolTable"), 4, 1, 15);
		// This is the only label not passed through Translations.translate, so it reads the same in
		// every language.
		this.debugPanelCommand = new MenuCommand("Debug Panel", 4, 1, 15);
		// register and signIn are the only commands that carry 61440.
		this.registerCommand = new MenuCommand(Translations.translate("register"), 4, 1, 61440);
		this.viewCommand = new MenuCommand(Translations.translate("view"), 4, 1, 3840);
		
		// Empty MenuCommand() entries sit between groups of commands; the same pattern runs through
		// every menu built in this class.
		this.groupsMenu.addSubCommand(this.joinGroupCommand);
		this.groupsMenu.addSubCommand(this.findGroupCommand);
		this.groupsMenu.addSubCommand(new MenuCommand());
		this.groupsMenu.addSubCommand(this.createGroupCommand);
		
		final CellIdProbe session;
		// The provider is checked once, during construction, so whether the auto entry appears
		// reflects support at that moment.
		if ((session = Context.getInstance().getLocationProvider()) != null && session.isSupported()) {
			this.locationMenu.addSubCommand(this.autoLocationCommand);
		}
		this.locationMenu.addSubCommand(this.manualLocationCommand);
		this.locationMenu.addSubCommand(this.disabledLocationCommand);
		this.locationMenu.addSubCommand(new MenuCommand());
		this.locationMenu.addSubCommand(this.settingsLocationCommand);
		
		this.contactStatusMenu.addSubCommand(this.onlineStatusCommand);
		this.contactStatusMenu.addSubCommand(new MenuCommand());
		this.contactStatusMenu.addSubCommand(this.awayStatusCommand);
		this.contactStatusMenu.addSubCommand(this.busyStatusCommand);
		this.contactStatusMenu.addSubCommand(new MenuCommand());
		this.contactStatusMenu.addSubCommand(this.offlineStatusCommand);
		this.contactStatusMenu.addSubCommand(new MenuCommand());
		this.contactStatusMenu.addSubCommand(this.editServiceMenuCommand);
		this.contactStatusMenu.addSubCommand(new MenuCommand());
		this.contactStatusMenu.addSubCommand(this.addContactStatusCommand);
		this.contactStatusMenu.addSubCommand(this.removeServiceCommand);
		
		this.presenceMenu.addSubCommand(this.onlineCommand);
		this.presenceMenu.addSubCommand(new MenuCommand());
		this.presenceMenu.addSubCommand(this.awayCommand);
		this.presenceMenu.addSubCommand(this.busyCommand);
		this.presenceMenu.addSubCommand(new MenuCommand());
		this.presenceMenu.addSubCommand(this.offlineCommand);
		this.presenceMenu.addSubCommand(new MenuCommand());
		this.presenceMenu.addSubCommand(this.editServiceCommand);
		
		// The invite menu is itself a MenuCommand, so it can be added to another menu as a submenu.
		this.inviteMenu.addSubCommand(this.viewCommand);
		this.inviteMenu.addSubCommand(new MenuCommand());
		this.inviteMenu.addSubCommand(this.acceptCommand);
		this.inviteMenu.addSubCommand(this.declineCommand);
		
		this.settingsMenu.addSubCommand(this.joinCommand);
		this.settingsMenu.addSubCommand(this.groupPropertiesCommand);
	}
	
	/**
	 * Pre-sign-in menu: a new container holding signIn followed by the common block, giving sign
	 * in | settings, help | exit.
	 */
	public MenuCommand buildSignInMenu() {
		final MenuCommand menu = new MenuCommand(Translations.translate("menu"));
		menu.addSubCommand(this.signInCommand);
		this.addCommonCommands(menu);
		return menu;
	}
	
	/**
	 * Returns a new container on each call, but its entries are the shared command objects, so one
	 * command can sit in several menus at once.
	 */
	public MenuCommand buildMenu() {
		final MenuCommand menu = new MenuCommand(Translations.translate("menu"));
		// True only when the guard's lowMemory flag is clear and checkMemory() succeeds. When it
		// is false, add service, add contact and the groups sub-menu are left out.
		final boolean fastDevice = !MemoryGuard.getInstance().lowMemory && MemoryGuard.getInstance().checkMemory();
		// Full menu: sign out | add service | add contact, block list, groups | settings, help |
		// exit. When memory is short: sign out | block list | settings, help | exit.
		menu.addSubCommand(this.signOutCommand);
		menu.addSubCommand(new MenuCommand());
		if (fastDevice) {
			menu.addSubCommand(this.addServiceCommand);
			menu.addSubCommand(new MenuCommand());
			menu.addSubCommand(this.addContactMenuItem);
		}
		menu.addSubCommand(this.blockListCommand);
		if (fastDevice) {
			menu.addSubCommand(this.groupsMenu);
		}
		this.addCommonCommands(menu);
		
		return menu;
	}
	
	/**
	 * Appends to the given menu rather than replacing its contents, opening with an empty entry;
	 * calling it twice on one menu appends the block twice.
	 */
	public void addCommonCommands(final MenuCommand menu) {
		menu.addSubCommand(new MenuCommand());
		menu.addSubCommand(this.settingsCommand);
		menu.addSubCommand(this.helpCommand);
		menu.addSubCommand(new MenuCommand());
		menu.addSubCommand(this.exitCommand);
	}
	
	/**
	 * When firstScreen is true, hideChatCommand is left out, giving close, close all | settings,
	 * help | exit.
	 */
	public MenuCommand createPanel(final boolean firstScreen) {
		// The menu of the chat windows: the chat commands, then the common ones.
		final MenuCommand menu = new MenuCommand(Translations.translate("menu"));
		menu.addSubCommand(this.closeChatCommand);
		menu.addSubCommand(this.closeAllChatsCommand);
		if (!firstScreen) {
			menu.addSubCommand(this.hideChatCommand);
		}
		this.addCommonCommands(menu);
		return menu;
	}
	
	public static Vector extractUrls(final String text) {
		final Vector hits = new Vector();
		// Searching a lowercased copy lets the prefixes match in any case, while the substrings
		// are cut from the original text, so the returned URLs keep their case.
		final String lowercase = text.toLowerCase();
		final int HTTP = MathUtil.minPositive(MathUtil.minPositive(lowercase.indexOf("http://"), lowercase.indexOf("www.")), lowercase.indexOf("https://"));
		// The loop ends when the combined prefix search yields -1.
		for (int start = HTTP; start != -1;) {
			int end = text.length();
			// Spaces, tabs, line breaks and both square brackets end a URL.
			final char[] endMarkers = { ' ', '\t', '\n', '\r', '[', ']' };
			for (int a = 0; a < endMarkers.length; a++) {
				end = MathUtil.minPositive(end, lowercase.indexOf(endMarkers[a], start));
			}
			final String candidate = text.substring(start, end);
			hits.addElement(candidate);
			// The next search begins at the end of the previous match, so text already returned is
			// not scanned again.
			start = MathUtil.minPositive(MathUtil.minPositive(lowercase.indexOf("http://", end), lowercase.indexOf("www.", end)), lowercase.indexOf("https://", end));
		}
		return hits;
	}
	
	/**
	 * Returns each [ ... ] span, brackets included, that has no other '[' before its closing ']'.
	 * For "a [b [c] d]", the '[' at 2 is dropped because another '[' at 5 comes before the ']' at
	 * 7, and "[c]" is returned. An unclosed '[' yields nothing.
	 */
	public static Vector extractBracketedTags(final String text) {
		final Vector hits = new Vector();
		int start = text.indexOf('[');
		while (start != -1) {
			final int end = text.indexOf(']', start), nextSquare = text.indexOf('[', start + 1);
			// end > 0 works as a found-check, because a ']' found after a '[' can never be at
			// index 0.
			if (end > 0 && (nextSquare == -1 || nextSquare > end)) {
				hits.addElement(text.substring(start, end + 1));
			}
			// Moving to the next '[' rather than past the ']' lets a rejected outer bracket be
			// followed by its inner tag.
			start = text.indexOf('[', start + 1);
		}
		return hits;
	}
	
	/**
	 * Works out the command flags for applying the given status to the target user in the group.
	 */
	public static int getAccessLevel(final NamedOption status, final GroupSummary group, final User target) {
		// The current user is compared by reference, and acting on oneself always yields 0xF0.
		final User self = Context.getInstance().getCurrentUser();
		if(target==self){
			return 0xF0;
		}
		
		final GroupDirectory groupIntegration = SharedGroupDirectory.getInstance();
		final NamedOption myStatus, theirStatus;
		
		// Both roles come from the group's member list, looked up with the same id and bridgeId. A
		// user with no entry gets a null role and is treated as a normal member below.
		final GroupContact myContact = groupIntegration.getContact(group.id, group.bridgeId, Context.getInstance().getUserId());
		if (myContact != null) {
			myStatus = myContact.getAdminFlags();
		}else{
			myStatus = null;
		}
		
		final GroupContact theirContact = groupIntegration.getContact(group.id, group.bridgeId, target.id);
		if(theirContact != null){
			theirStatus = theirContact.getAdminFlags();
		}else{
			theirStatus = null;
		}
		
		// Roles and statuses are compared by reference, so they match only when getAdminFlags
		// returns the very objects held in ActionMapper.
		if(myStatus == ActionMapper.ADMIN){ // we are an admin
			// An admin may apply any status to a normal member; against another admin or a
			// moderator, only ADMIN or MODERATOR give 0x0F.
			if(theirStatus != ActionMapper.ADMIN && theirStatus != ActionMapper.MODERATOR){ // they are a normal user
				return 0x0F;
			}
			if(status == ActionMapper.ADMIN || status == ActionMapper.MODERATOR){
				return 0x0F;
			}
			
			return 0xF0;
		}else if(myStatus == ActionMapper.MODERATOR){ // we are a moderator
			if(theirStatus == ActionMapper.ADMIN || theirStatus == ActionMapper.MODERATOR){ // they are admin or moderator
				return 0xF0;
			}else{ // they are a normal user
				if(status == ActionMapper.KICKED || status == ActionMapper.BANNED || status==ActionMapper.SILENCED){
					return 0x0F;
				}
			}
			
			return 0xF0;
		}else{ // we are a normal user.
			// Members without a role, and callers absent from the group, always get 0xF0.
			return 0xF0;
		}
	}
	
}
