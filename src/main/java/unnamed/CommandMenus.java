package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Holds the application's menus and menu commands.
 */
public final class CommandMenus {
	
	public TextItem rootMenu = new TextItem("", 4, 1, 3840);
	public TextItem chatMenu;
	public TextItem contactStatusMenu;
	public TextItem contactMenu;
	public TextItem presenceMenu;
	public TextItem locationMenu;
	private TextItem settingsMenu;
	public TextItem okCommand;
	public TextItem searchCommand;
	public TextItem addCommand;
	private TextItem groupsMenu;
	public TextItem helpCommand;
	public TextItem captureCommand;
	public TextItem cancelCommand;
	public TextItem skipCommand;
	public TextItem addContactCommand;
	public TextItem settingsCommand;
	public TextItem buyCommand;
	public TextItem giveCommand;
	public TextItem editServiceCommand;
	public TextItem signInCommand;
	public TextItem signOutCommand;
	public TextItem exitCommand;
	public TextItem addContactMenuItem;
	public TextItem joinGroupCommand;
	public TextItem findGroupCommand;
	public TextItem createGroupCommand;
	public TextItem leaveGroupCommand;
	public TextItem adminCommand;
	public TextItem modCommand;
	public TextItem silenceCommand;
	public TextItem kickCommand;
	public TextItem banCommand;
	public TextItem createCommand;
	public TextItem joinCommand;
	public TextItem awayCommand;
	public TextItem busyCommand;
	public TextItem invisibleCommand;
	public TextItem onlineCommand;
	public TextItem offlineCommand;
	public TextItem signInAsCommand;
	public TextItem sendCommand;
	public TextItem backCommand;
	public TextItem nextCommand;
	public TextItem hideChatCommand;
	public TextItem unblockCommand;
	public TextItem closeChatCommand;
	public TextItem closeAllChatsCommand;
	
	public TextItem textCommand;
	public TextItem imageMessageCommand;
	public TextItem voiceCommand;
	
	public TextItem addServiceCommand;
	public TextItem onlineStatusCommand;
	public TextItem busyStatusCommand;
	public TextItem awayStatusCommand;
	public TextItem invisibleStatusCommand;
	public TextItem offlineStatusCommand;
	public TextItem editServiceMenuCommand;
	public TextItem addContactStatusCommand;
	public TextItem removeServiceCommand;
	
	/**
	 * These are declared as Command but hold TextItem instances, so a TextItem can be passed
	 * wherever a Command is expected.
	 */
	public Command blockListCommand;
	public Command blockContactCommand;
	public Command unblockContactCommand;
	
	public TextItem acceptCommand;
	public TextItem declineCommand;
	public TextItem inviteMenu;
	public TextItem deleteCommand;
	public TextItem privateChatCommand;
	public TextItem groupChatCommand;
	
	public TextItem groupPropertiesCommand;
	public TextItem showCommand;
	public TextItem playCommand;
	public TextItem settingsLocationCommand;
	public TextItem autoLocationCommand;
	public TextItem manualLocationCommand;
	public TextItem disabledLocationCommand;
	public TextItem propertiesCommand;
	
	public TextItem locationCommand;
	public TextItem symbolTableCommand;
	
	public TextItem debugPanelCommand;
	
	public TextItem registerCommand;
	public TextItem viewCommand;
	
	/**
	 * Every TextItem here gets a last argument that is one or two hex nibbles of ones: 15 = 0xF,
	 * 240 = 0xF0, 3840 = 0xF00, 61440 = 0xF000, 15728640 = 0xF00000, and 986880 = 0xF0F00.
	 */
	public CommandMenus() {
		new TextItem("", 4, 1, 3840);
		this.chatMenu = new TextItem("", 4, 1, 3840);
		this.contactStatusMenu = new TextItem("", 4, 1, 3840);
		this.contactMenu = new TextItem("", 4, 1, 3840);
		this.presenceMenu = new TextItem("", 4, 1, 15);
		this.locationMenu = new TextItem("", 4, 1, 15);
		this.settingsMenu = new TextItem("", 4, 1, 15);
		// Labels are translated once, here, so a language change after construction needs a new
		// CommandMenus to show new labels.
		this.okCommand = new TextItem(Resources.translate("ok"), 4, 1, 15);
		this.searchCommand = new TextItem(Resources.translate("search"), 4, 1, 15);
		this.addCommand = new TextItem(Resources.translate("add"), 4, 1, 15);
		this.groupsMenu = new TextItem(Resources.translate("commandGroups"), 4, 1, 3840);
		this.helpCommand = new TextItem(Resources.translate("help"), 4, 1, 15);
		this.captureCommand = new TextItem(Resources.translate("commandCapture"), 4, 1, 15);
		this.cancelCommand = new TextItem(Resources.translate("cancel"), 2, 1, 15);
		this.skipCommand = new TextItem(Resources.translate("skip"), 3, 1, 15);
		this.addContactCommand = new TextItem(Resources.translate("add_contact"), 4, 1, 15);
		this.settingsCommand = new TextItem(Resources.translate("settings"), 4, 1, 15);
		new TextItem(Resources.translate("commandGeneral"), 4, 1, 15);
		this.buyCommand = new TextItem(Resources.translate("buy"), 4, 1, 15728640);
		this.giveCommand = new TextItem(Resources.translate("give"), 4, 1, 15728640);
		this.editServiceCommand = new TextItem(Resources.translate("edit_service"), 4, 1, 3840);
		this.signInCommand = new TextItem(Resources.translate("commandSignIn"), 4, 1, 61440);
		this.signOutCommand = new TextItem(Resources.translate("commandSignOut"), 4, 1, 986880);
		this.exitCommand = new TextItem(Resources.translate("exit"), 4, 1, 15);
		this.addContactMenuItem = new TextItem(Resources.translate("add_contact"), 4, 1, 3840);
		this.joinGroupCommand = new TextItem(Resources.translate("join_a_group"), 4, 1, 3840);
		this.findGroupCommand = new TextItem(Resources.translate("find_a_group"), 4, 1, 3840);
		this.createGroupCommand = new TextItem(Resources.translate("commandCreateGroup"), 4, 1, 3840);
		this.leaveGroupCommand = new TextItem(Resources.translate("leave_group"), 4, 1, 3840);
		this.adminCommand = new TextItem(Resources.translate("admin"), 4, 1, 240);
		this.modCommand = new TextItem(Resources.translate("mod"), 4, 1, 240);
		this.silenceCommand = new TextItem(Resources.translate("silence"), 4, 1, 240);
		this.kickCommand = new TextItem(Resources.translate("kick"), 4, 1, 240);
		this.banCommand = new TextItem(Resources.translate("ban"), 4, 1, 240);
		new TextItem(Resources.translate("commandAbout"), 4, 1, 15);
		this.createCommand = new TextItem(Resources.translate("commandCreate"), 4, 1, 3840);
		this.joinCommand = new TextItem(Resources.translate("commandJoin"), 4, 1, 3840);
		this.awayCommand = new TextItem(Resources.translate("away"), 4, 1, 15728640);
		this.busyCommand = new TextItem(Resources.translate("busy"), 4, 1, 15728640);
		this.invisibleCommand = new TextItem(Resources.translate("invisible"), 4, 1, 15728640);
		this.onlineCommand = new TextItem(Resources.translate("online"), 4, 1, 15728640);
		this.offlineCommand = new TextItem(Resources.translate("offline"), 4, 1, 15728640);
		this.signInAsCommand = new TextItem(Resources.translate("commandSignInAs"), 4, 1, 15);
		this.sendCommand = new TextItem(Resources.translate("send"), 4, 1, 15);
		this.backCommand = new TextItem(Resources.translate("back"), 2, 1, 15);
		this.nextCommand = new TextItem(Resources.translate("next"), 4, 1, 15);
		this.hideChatCommand = new TextItem(Resources.translate("commandHideChatWindow"), 2, 1, 15);
		this.unblockCommand = new TextItem(Resources.translate("unblock"), 4, 1, 15);
		this.closeChatCommand = new TextItem(Resources.translate("commandCloseChatWindow"), 4, 1, 15);
		this.closeAllChatsCommand = new TextItem(Resources.translate("commandCloseAllChats"), 4, 1, 15);
		this.textCommand = new TextItem(Resources.translate("text"), 4, 1, 15);
		this.imageMessageCommand = new TextItem(Resources.translate("commandImageMessage"), 4, 1, 15);
		this.voiceCommand = new TextItem(Resources.translate("voice"), 4, 1, 15);
		this.addServiceCommand = new TextItem(Resources.translate("add_service"), 4, 1, 3840);
		this.onlineStatusCommand = new TextItem(Resources.translate("online"), 4, 1, 3840);
		this.busyStatusCommand = new TextItem(Resources.translate("busy"), 4, 1, 3840);
		this.awayStatusCommand = new TextItem(Resources.translate("away"), 4, 1, 3840);
		this.invisibleStatusCommand = new TextItem(Resources.translate("invisible"), 4, 1, 3840);
		this.offlineStatusCommand = new TextItem(Resources.translate("offline"), 4, 1, 3840);
		this.editServiceMenuCommand = new TextItem(Resources.translate("edit_service"), 4, 1, 3840);
		this.addContactStatusCommand = new TextItem(Resources.translate("add_contact"), 4, 1, 3840);
		this.removeServiceCommand = new TextItem(Resources.translate("remove_service"), 4, 1, 3840);
		this.blockListCommand = new TextItem(Resources.translate("block_list"), 4, 1, 3840);
		this.blockContactCommand = new TextItem(Resources.translate("block_contact"), 4, 1, 3840);
		this.unblockContactCommand = new TextItem(Resources.translate("unblock_contact"), 4, 1, 3840);
		this.acceptCommand = new TextItem(Resources.translate("accept"), 4, 1, 3840);
		this.declineCommand = new TextItem(Resources.translate("commandDecline"), 4, 1, 3840);
		this.inviteMenu = new TextItem(Resources.translate("commandInviteResponse"), 4, 1, 3840);
		this.deleteCommand = new TextItem(Resources.translate("delete"), 4, 1, 3840);
		this.privateChatCommand = new TextItem(Resources.translate("private_chat"), 4, 1, 3840);
		this.groupChatCommand = new TextItem(Resources.translate("group_chat"), 4, 1, 3840);
		this.groupPropertiesCommand = new TextItem(Resources.translate("group_properties"), 4, 1, 3840);
		this.showCommand = new TextItem(Resources.translate("commandShow"), 4, 1, 3840);
		this.playCommand = new TextItem(Resources.translate("play"), 4, 1, 3840);
		this.settingsLocationCommand = new TextItem(Resources.translate("settings"), 4, 1, 3840);
		this.autoLocationCommand = new TextItem(Resources.translate("commandLocAuto"), 4, 1, 3840);
		this.manualLocationCommand = new TextItem(Resources.translate("commandLocManual"), 4, 1, 3840);
		this.disabledLocationCommand = new TextItem(Resources.translate("commandLocDisabled"), 4, 1, 3840);
		this.propertiesCommand = new TextItem(Resources.translate("properties"), 4, 1, 3840);
		new TextItem(Resources.translate("commandChats"), 4, 1, 15);
		this.locationCommand = new TextItem(Resources.translate("location"), 4, 1, 3840);
		this.symbolTableCommand = new TextItem(Resources.translate("commandSymbolTable"), 4, 1, 15);
		// This is the only label not passed through Resources.translate, so it reads the same in
		// every language.
		this.debugPanelCommand = new TextItem("Debug Panel", 4, 1, 15);
		this.registerCommand = new TextItem(Resources.translate("register"), 4, 1, 61440);
		this.viewCommand = new TextItem(Resources.translate("view"), 4, 1, 3840);
		
		// Empty TextItem() entries sit between groups of commands; the same pattern runs through
		// every menu built in this class.
		this.groupsMenu.add(this.joinGroupCommand);
		this.groupsMenu.add(this.findGroupCommand);
		this.groupsMenu.add(new TextItem());
		this.groupsMenu.add(this.createGroupCommand);
		
		final Session session;
		// Whether auto location is offered is decided once, at construction; connecting later does
		// not add it to this menu.
		if ((session = Context.getInstance().getSession()) != null && session.isConnected()) {
			this.locationMenu.add(this.autoLocationCommand);
		}
		this.locationMenu.add(this.manualLocationCommand);
		this.locationMenu.add(this.disabledLocationCommand);
		this.locationMenu.add(new TextItem());
		this.locationMenu.add(this.settingsLocationCommand);
		
		// Handlers compare commands by identity, so this menu and the presence menu hold separate
		// instances with the same labels, and a handler must test the instance of the menu it
		// serves.
		this.contactStatusMenu.add(this.onlineStatusCommand);
		this.contactStatusMenu.add(new TextItem());
		this.contactStatusMenu.add(this.awayStatusCommand);
		this.contactStatusMenu.add(this.busyStatusCommand);
		this.contactStatusMenu.add(new TextItem());
		this.contactStatusMenu.add(this.offlineStatusCommand);
		this.contactStatusMenu.add(new TextItem());
		this.contactStatusMenu.add(this.editServiceMenuCommand);
		this.contactStatusMenu.add(new TextItem());
		this.contactStatusMenu.add(this.addContactStatusCommand);
		this.contactStatusMenu.add(this.removeServiceCommand);
		
		this.presenceMenu.add(this.onlineCommand);
		this.presenceMenu.add(new TextItem());
		this.presenceMenu.add(this.awayCommand);
		this.presenceMenu.add(this.busyCommand);
		this.presenceMenu.add(new TextItem());
		this.presenceMenu.add(this.offlineCommand);
		this.presenceMenu.add(new TextItem());
		this.presenceMenu.add(this.editServiceCommand);
		
		// The invite menu is itself a TextItem, so it can be added to another menu as a submenu.
		this.inviteMenu.add(this.viewCommand);
		this.inviteMenu.add(new TextItem());
		this.inviteMenu.add(this.acceptCommand);
		this.inviteMenu.add(this.declineCommand);
		
		this.settingsMenu.add(this.joinCommand);
		this.settingsMenu.add(this.groupPropertiesCommand);
	}
	
	/**
	 * A new menu object is built on every call, but the command instances inside it are shared
	 * with every other menu built here.
	 */
	public TextItem buildSignInMenu() {
		final TextItem menu = new TextItem(Resources.translate("menu"));
		menu.add(this.signInCommand);
		this.addCommonCommands(menu);
		return menu;
	}
	
	public TextItem buildMenu() {
		final TextItem menu = new TextItem(Resources.translate("menu"));
		// Memory is checked once and the result is reused for both blocks below, so add service,
		// add contact and groups always appear or vanish together.
		final boolean fastDevice = !MemoryGuard.getInstance().lowMemory && MemoryGuard.getInstance().checkMemory();
		menu.add(this.signOutCommand);
		menu.add(new TextItem());
		if (fastDevice) {
			menu.add(this.addServiceCommand);
			menu.add(new TextItem());
			menu.add(this.addContactMenuItem);
		}
		menu.add(this.blockListCommand);
		if (fastDevice) {
			menu.add(this.groupsMenu);
		}
		this.addCommonCommands(menu);
		
		return menu;
	}
	
	/**
	 * Appends a leading separator itself, so callers should not end their own entries with one;
	 * calling it twice on one menu repeats the commands.
	 */
	public void addCommonCommands(final TextItem menu) {
		menu.add(new TextItem());
		menu.add(this.settingsCommand);
		menu.add(this.helpCommand);
		menu.add(new TextItem());
		menu.add(this.exitCommand);
	}
	
	public TextItem createPanel(final boolean firstScreen) {
		return new CommandPanel(CommandMenus.this, firstScreen);
	}
	
	public static Vector extractUrls(final String text) {
		final Vector hits = new Vector();
		// Matching runs on the lowercase copy while substrings are cut from the original text,
		// which relies on both having the same length.
		final String lowercase = text.toLowerCase();
		final int HTTP = MathUtil.minPositive(MathUtil.minPositive(lowercase.indexOf("http://"), lowercase.indexOf("www.")), lowercase.indexOf("https://"));
		for (int start = HTTP; start != -1;) {
			int end = text.length();
			final char[] endMarkers = { ' ', '\t', '\n', '\r', '[', ']' };
			for (int a = 0; a < endMarkers.length; a++) {
				end = MathUtil.minPositive(end, lowercase.indexOf(endMarkers[a], start));
			}
			final String candidate = text.substring(start, end);
			hits.addElement(candidate);
			// The next search starts at the previous end, so links never overlap; the loop stops
			// once none of the prefixes occurs again.
			start = MathUtil.minPositive(MathUtil.minPositive(lowercase.indexOf("http://", end), lowercase.indexOf("www.", end)), lowercase.indexOf("https://", end));
		}
		return hits;
	}
	
	/**
	 * Returns each "[...]" span with its brackets; a '[' with no ']' after it is skipped.
	 */
	public static Vector extractBracketedTags(final String text) {
		final Vector hits = new Vector();
		int start = text.indexOf('[');
		while (start != -1) {
			final int end = text.indexOf(']', start), nextSquare = text.indexOf('[', start + 1);
			// A span is kept only when no other '[' comes before its ']': in "[a[b]c]" only "[b]"
			// is returned, because the outer '[' meets the inner one first.
			if (end > 0 && (nextSquare == -1 || nextSquare > end)) {
				hits.addElement(text.substring(start, end + 1));
			}
			start = text.indexOf('[', start + 1);
		}
		return hits;
	}
	
	/**
	 * Works out the command flags for applying the given status to the target user in the group.
	 */
	public static int getAccessLevel(final NamedOption status, final GroupSummary group, final User target) {
		// The check is by identity, so a distinct User object for the same person is not caught
		// here and goes through the contact lookups below.
		final User self = Context.getInstance().getCurrentUser();
		if(target==self){
			return 0xF0;
		}
		
		final PrivateGroupIntegrationListener groupIntegration = Singleton.getInstance();
		final NamedOption myStatus, theirStatus;
		
		// A missing contact leaves the status null, and null is handled like a normal user in the
		// checks below.
		final GroupContact myContact = groupIntegration.getContact(group.id, ((Member) group).bridgeId, Context.getInstance().getUserId());
		if (myContact != null) {
			myStatus = myContact.getAdminFlags();
		}else{
			myStatus = null;
		}
		
		final GroupContact theirContact = groupIntegration.getContact(group.id, ((Member) group).bridgeId, target.id);
		if(theirContact != null){
			theirStatus = theirContact.getAdminFlags();
		}else{
			theirStatus = null;
		}
		
		// Statuses are compared with == against the ActionMapper constants, so getAdminFlags must
		// return those same instances. An admin gets 0x0F for any status on a normal user, but on
		// an admin or moderator only when the status is ADMIN or MODERATOR.
		if(myStatus == ActionMapper.ADMIN){ // we are an admin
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
				if(status == ActionMapper.KICK || status == ActionMapper.BAN || status==ActionMapper.SILENCE){
					return 0x0F;
				}
			}
			
			return 0xF0;
		}else{ // we are a normal user.
			return 0xF0;
		}
	}
	
}
