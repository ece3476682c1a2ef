/*
 * Acts as the application's hub. It holds the display manager, command set, settings and MIDlet
 * holder, builds each screen the first time it is asked for, registers that screen with the
 * display manager, and switches between screens. The constructor registers group and session
 * listeners and builds the start screen straight away, while every other screen appears only
 * through its getter or show method, so the private screen fields stay null until then.
 * refreshCommands rebuilds the shared menus from the main panel's focus chain, the home screen's
 * selection and the chat view's open message, and openChat points the single chat view at a new
 * conversation. exitApp either destroys the MIDlet at once or, with a session active, disconnects,
 * shows a splash panel and lets a timer finish the exit.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.Vector;

public final class AppController implements MenuOwner {
    /**
     * Each private screen field here stays null until the method that builds it first runs, which
     * is its getter or, for infoScreen, showMessageScreen. That method also adds the new panel to
     * displayManager, and it does so only once.
     */
    private MessageComposeScreen chatView;
    private MainMenuScreen mainPanel;
    private AccountScreen listPanel;
    public Notifier notifier;
    public JoinGroupScreen session;
    private JoinGroupScreen menuScreen;
    private MessageList messageList;
    private StatusMonitor statusMonitor;
    private GroupPasswordForm statusForm;
    private ServiceScreen commandHandler;
    private AddServiceScreen infoScreen;
    private EventHandler captureScreen;
    private BridgeRegisterForm preferences;
    public SymbolPicker soundPlayer;
    public LocationPrivacyScreen eventHandler;
    private ImageViewScreen searchScreen;
    private ManualLocationScreen startScreen;
    public ViewStack currentScreen;
    public final PanelCanvas displayManager;
    public final CommandSet commands;
    private final RequestOptions settings;
    public final MidletHolder midlet;
    public boolean connected;
    boolean ready;
    public String brandName;
    /**
     * These two fields are read only by showUpdateAlert, which passes latestVersion and then
     * newVersion to the translated update template.
     */
    public String newVersion;
    public String latestVersion;
    /**
     * isSupportedDevice checks this string's prefix without regard to case; a null value skips
     * that check.
     */
    public String platform;
    /**
     * This flag is handed to the chat view when getChatView first builds it.
     */
    private final boolean trialMode;

    /**
     * Each listener registered here holds this controller, so group and session events reach it as
     * soon as construction ends.
     */
    public AppController(MidletHolder midlet, PanelCanvas displayManager, RequestOptions settings, CommandSet commands, String platform, boolean trialMode) {
        this.commands = commands;
        this.displayManager = displayManager;
        this.midlet = midlet;
        this.settings = settings;
        this.platform = platform;
        this.trialMode = trialMode;
        ErrorAlerts.addListener(new LogHandler());

        // The result is discarded, so this call runs only for its effect of obtaining the
        // singleton before the static addListener below.
        GroupManager.getInstance();
        GroupManager.addListener(new TextSubmitListener(this));
        SessionManager.register(new SessionStateListener(this));
        SessionManager.register(new ErrorListener2(this));
        // Builds the start screen now, so it is the first panel this class adds to the display
        // manager.
        getStartScreen();
    }

    public final void openUrl(String url, boolean shouldExit) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = new StringBuffer().append("http://").append(url).toString();
            }

            // Under MIDP, platformRequest returning true means the MIDlet must exit before the
            // request can be served, so the app exits then or whenever the caller asks it to.
            if (this.midlet.midlet.platformRequest(url) || shouldExit) {
                this.exitApp();
            }
        } catch (Exception e) {
        }

    }

    /** Signed in (1) or not (0), as the menu rows read it. */
    public final int getMenuStatus() {
        return SessionManager.getInstance().isSessionActive() ? 1 : 0;
    }

    /**
     * Returns true only when DeviceDetector reports the one device type this constant names. It is
     * static so callers need no controller, and getMainPanel uses it to put a chat-list entry at
     * the top of the menu.
     */
    public static final boolean isSpecialPlatform() {
        return DeviceDetector.getDeviceType() == DeviceDetector.DEVICE_BLACKBERRY;
    }

    /**
     * A platform string that starts with the checked vendor prefix, in any case, rules the device
     * out first. Otherwise the device qualifies if it has pointer events or is the device type
     * that isSpecialPlatform tests.
     */
    public final boolean isSupportedDevice() {
        if (this.platform != null && this.platform.toLowerCase().startsWith("samsung")) {
            return false;
        } else {
            return AppSettings2.hasPointerEvents() || DeviceDetector.getDeviceType() == DeviceDetector.DEVICE_BLACKBERRY;
        }
    }

    public final void exitApp() {
        if (SessionManager.getInstance().isSessionActive()) {
            // Disconnects with code 0; the splash panel is then added to the display manager and
            // shown in that order, the same add-then-show pairing the getters use.
            SessionManager.getInstance().disconnect(0);
            VersionItem splashScreen = new VersionItem(false, AppSettings2.getUserAgent());
            this.displayManager.addPanel(splashScreen);
            this.displayManager.showPanel(splashScreen);
            // give the session time to close before the MIDlet is destroyed
            (new Timer()).schedule(new DelayedExit(this), 1200L);
        } else {
            // With no active session there is nothing to close, so the MIDlet is destroyed
            // immediately.
            this.midlet.midlet.notifyDestroyed();
        }

    }

    /**
     * Rebuilds the main, group, contact, services and message menus of the shared CommandSet from
     * the current UI state. The menus reflect that state only as it was at the last call, so the
     * method must be run again after focus, selection, the open message or the sign-in state
     * changes.
     */
    public final void refreshCommands() {
        // walk down the focus chain to find the focused group and contact
        Component widget = this.getMainPanel();
        KeyedEntries focusedGroup;
        // Follows getFocusChild down from the main panel and stops at the first presence screen,
        // or at the first contact row whose contact is a group. Reaching the end of the chain
        // leaves focusedGroup null.
        while (true) {
            if ((widget = widget.getFocusChild()) == null) {
                focusedGroup = null;
                break;
            }
            if (widget instanceof PresenceScreen) {
                focusedGroup = ((PresenceScreen) widget).contact;
                break;
            }
            // A group's row on the home page's groups list supplies its group as well.
            if (widget instanceof ContactItem2 && ((ContactItem2) widget).getContact() instanceof KeyedEntries) {
                focusedGroup = (KeyedEntries) ((ContactItem2) widget).getContact();
                break;
            }
        }

        Component child = this.getMainPanel();
        Contact focusedContact;
        // The second walk starts again from the main panel and takes the user of the first contact
        // row it meets. When the chain passes a presence screen and then a contact row, the first
        // walk yields the group and this one yields the member.
        while (true) {
            if ((child = child.getFocusChild()) == null) {
                focusedContact = null;
                break;
            }
            if (child instanceof ContactItem2) {
                focusedContact = ((ContactItem2) child).getUser();
                break;
            }
        }
        // Either of these may be null, which selects the fallback branches below.
        Contact2 item = this.getMainPanel().menuScreen.homeScreen.getSelectedItem();
        ChatMessage message = this.getChatView().chatScreen.getCurrentJob();
        CommandSet commands = this.commands;
        // The main menu is cleared and refilled on every call in the order of the calls below;
        // only the last entry changes, following the session state.
        commands.mainMenuCommand.clearSubCommands();
        commands.mainMenuCommand.addSubCommand(commands.spacerCommandFive);
        commands.mainMenuCommand.addSubCommand(new MenuCommand());
        commands.mainMenuCommand.addSubCommand(commands.chatsCommand);
        commands.mainMenuCommand.addSubCommand(commands.groupsCommand);
        commands.mainMenuCommand.addSubCommand(commands.contactsCommand);
        commands.mainMenuCommand.addSubCommand(new MenuCommand());
        commands.mainMenuCommand.addSubCommand(commands.servicesCommand);
        commands.mainMenuCommand.addSubCommand(new MenuCommand());
        if (SessionManager.getInstance().isSessionActive()) {
            commands.mainMenuCommand.addSubCommand(commands.signOutCommand);
        } else {
            commands.mainMenuCommand.addSubCommand(commands.signInCommand);
        }

        // With a group focused, the group menu gets sortOrder 3840, the group's label, and the
        // leave and group-chat entries. Otherwise it is emptied and given sortOrder 240 and the
        // not-known label. The contact and services menus use the same 3840/240 pair.
        if (focusedGroup != null) {
            commands.spacerCommandTwo.clearSubCommands();
            commands.spacerCommandTwo.sortOrder = 3840;
            commands.spacerCommandTwo.setLabel(focusedGroup.getLabel());
            commands.spacerCommandTwo.addSubCommand(commands.leaveGroupCommand);
            commands.spacerCommandTwo.addSubCommand(new MenuCommand());
            commands.spacerCommandTwo.addSubCommand(commands.groupChatCommand);
        } else {
            commands.spacerCommandTwo.clearSubCommands();
            commands.spacerCommandTwo.sortOrder = 240;
            commands.spacerCommandTwo.setLabel(UiStrings.encodedName("commandItemNotKnown"));
        }

        if (focusedContact != null) {
            commands.spacerCommandOne.clearSubCommands();
            commands.spacerCommandOne.sortOrder = 3840;
            commands.spacerCommandOne.setLabel(focusedContact.getDisplayName());
            commands.spacerCommandOne.addSubCommand(commands.privateChatCommand);
            // Rank entries appear only when a group is also focused, because the rank is looked up
            // in that group by the contact's id.
            if (focusedGroup != null) {
                commands.spacerCommandOne.addSubCommand(new MenuCommand());
                NamedOption role;
                // the contact's current rank is marked with a leading star
                if ((role = focusedGroup.getValue(focusedContact.id)) == MemberRank.ADMIN) {
                    commands.adminCommand.setLabel(new StringBuffer().append("* ").append(UiStrings.encodedName("commandAdmin")).toString());
                } else {
                    commands.adminCommand.setLabel(UiStrings.encodedName("commandAdmin"));
                }

                if (role == MemberRank.MODERATOR) {
                    commands.modCommand.setLabel(new StringBuffer().append("* ").append(UiStrings.encodedName("commandMod")).toString());
                } else {
                    commands.modCommand.setLabel(UiStrings.encodedName("commandMod"));
                }

                if (role == MemberRank.SILENCE) {
                    commands.silenceCommand.setLabel(new StringBuffer().append("* ").append(UiStrings.encodedName("commandSilence")).toString());
                } else {
                    commands.silenceCommand.setLabel(UiStrings.encodedName("commandSilence"));
                }

                if (role == MemberRank.BAN) {
                    commands.banCommand.setLabel(new StringBuffer().append("* ").append(UiStrings.encodedName("commandBan")).toString());
                } else {
                    commands.banCommand.setLabel(UiStrings.encodedName("commandBan"));
                }

                // Each rank entry takes its sortOrder from commandPriority for that rank, group
                // and contact, and highlighted marks only the contact's current rank; for example,
                // a moderator is highlighted on modCommand alone. kickCommand gets a sortOrder but
                // no star or highlight.
                commands.adminCommand.sortOrder = CommandSet.commandPriority(MemberRank.ADMIN, focusedGroup, focusedContact);
                commands.adminCommand.highlighted = focusedGroup.getValue(focusedContact.id) == MemberRank.ADMIN;
                commands.spacerCommandOne.addSubCommand(commands.adminCommand);
                commands.modCommand.sortOrder = CommandSet.commandPriority(MemberRank.MODERATOR, focusedGroup, focusedContact);
                commands.modCommand.highlighted = focusedGroup.getValue(focusedContact.id) == MemberRank.MODERATOR;
                commands.spacerCommandOne.addSubCommand(commands.modCommand);
                commands.silenceCommand.sortOrder = CommandSet.commandPriority(MemberRank.SILENCE, focusedGroup, focusedContact);
                commands.silenceCommand.highlighted = focusedGroup.getValue(focusedContact.id) == MemberRank.SILENCE;
                commands.spacerCommandOne.addSubCommand(commands.silenceCommand);
                commands.kickCommand.sortOrder = CommandSet.commandPriority(MemberRank.KICK, focusedGroup, focusedContact);
                commands.spacerCommandOne.addSubCommand(commands.kickCommand);
                commands.banCommand.sortOrder = CommandSet.commandPriority(MemberRank.BAN, focusedGroup, focusedContact);
                commands.banCommand.highlighted = focusedGroup.getValue(focusedContact.id) == MemberRank.BAN;
                commands.spacerCommandOne.addSubCommand(commands.banCommand);
            }

            // Unsubscribed contacts get the request's answers. Subscribed contacts get delete only
            // outside a group and when not a chat room.
            if (!focusedContact.isSubscribed()) {
                commands.spacerCommandOne.addSubCommand(new MenuCommand());
                commands.spacerCommandOne.addSubCommand(commands.inviteResponseCommand);
            } else if (focusedGroup == null && !focusedContact.isChatRoom()) {
                commands.spacerCommandOne.addSubCommand(new MenuCommand());
                commands.spacerCommandOne.addSubCommand(commands.deleteContactCommand);
            }

            // Properties is added for every focused contact, after any request or delete entries.
            commands.spacerCommandOne.addSubCommand(new MenuCommand());
            commands.spacerCommandOne.addSubCommand(commands.propertiesCommand);
            // The location (its map) is offered only when the contact's position has coordinates.
            if (focusedContact.location != null && focusedContact.location.hasCoordinates) {
                commands.spacerCommandOne.addSubCommand(commands.locationCommand);
            }
        } else {
            commands.spacerCommandOne.clearSubCommands();
            commands.spacerCommandOne.sortOrder = 240;
            commands.spacerCommandOne.setLabel(UiStrings.encodedName("commandItemNotKnown"));
        }

        // For a selected service account, the online and offline entries are always added. Away,
        // busy and invisible are added only where the account's network type supports them, and
        // the contact-list entry only where the type has groups.
        if (item != null) {
            commands.servicesMenuCommand.setLabel(item.getDisplayName());
            commands.servicesMenuCommand.sortOrder = 3840;
            commands.servicesMenuCommand.clearSubCommands();
            NetworkType descriptor = item.getDescriptor();
            commands.servicesMenuCommand.addSubCommand(commands.onlineMenuCommand);
            commands.servicesMenuCommand.addSubCommand(new MenuCommand());
            if (descriptor.supportsFeature(Statuses.AWAY)) {
                commands.servicesMenuCommand.addSubCommand(commands.awayMenuCommand);
            }

            if (descriptor.supportsFeature(Statuses.BUSY)) {
                commands.servicesMenuCommand.addSubCommand(commands.busyMenuCommand);
            }

            if (descriptor.supportsFeature(Statuses.INVISIBLE)) {
                commands.servicesMenuCommand.addSubCommand(commands.invisibleMenuCommand);
            }

            commands.servicesMenuCommand.addSubCommand(commands.offlineMenuCommand);
            commands.servicesMenuCommand.addSubCommand(new MenuCommand());
            commands.servicesMenuCommand.addSubCommand(commands.accountManageCommand);
            commands.servicesMenuCommand.addSubCommand(new MenuCommand());
            if (descriptor.hasGroups()) {
                commands.servicesMenuCommand.addSubCommand(commands.addContactListCommand);
            }

            commands.servicesMenuCommand.addSubCommand(commands.removeServiceCommand);
            // Online keeps sortOrder 15 whether or not the account is online. The other status,
            // manage and add-list entries switch to 240 when the account is offline, and the
            // remove entry keeps whatever sortOrder it already had.
            commands.onlineMenuCommand.sortOrder = 15;
            commands.busyMenuCommand.sortOrder = item.isOnline() ? 15 : 240;
            commands.awayMenuCommand.sortOrder = item.isOnline() ? 15 : 240;
            commands.invisibleMenuCommand.sortOrder = item.isOnline() ? 15 : 240;
            commands.offlineMenuCommand.sortOrder = item.isOnline() ? 15 : 240;
            commands.accountManageCommand.sortOrder = item.isOnline() ? 15 : 240;
            commands.addContactListCommand.sortOrder = item.isOnline() ? 15 : 240;
        } else {
            commands.servicesMenuCommand.clearSubCommands();
            commands.servicesMenuCommand.setLabel(UiStrings.encodedName("commandItemNotKnown"));
            commands.servicesMenuCommand.sortOrder = 240;
        }

        // The message menu is rebuilt only when a message is open; with none, it keeps the entries
        // from the previous call.
        if (message != null) {
            commands.messageMenuCommand.clearSubCommands();
            // For mediaType 1 the data is decoded as UTF-8 and each link extractLinks finds
            // becomes an entry labelled with it. Type 2 gets the show entry and type 3 the play
            // entry, and any other type leaves the menu empty.
            if (message.mediaType == 1) {
                try {
                    Vector items = CommandSet.extractLinks(new String(message.data, "UTF-8"));

                    for (int i = 0; i < items.size(); ++i) {
                        commands.messageMenuCommand.addSubCommand(new MenuCommand(items.elementAt(i).toString()));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (message.mediaType == 2) {
                commands.messageMenuCommand.addSubCommand(commands.showCommand);
            } else if (message.mediaType == 3) {
                commands.messageMenuCommand.addSubCommand(commands.playCommand);
            }

        }

    }

    /**
     * The alert is shown over whatever panel is current, and the user's answer goes to an
     * UpdateListener holding this controller.
     */
    public final void showUpdateAlert() {
        AlertDialogs.showAlert(UiStrings.encodedName("alertTitleNewVersion"), Translations.translateWithTwo("updateNewVersionConcat", this.latestVersion, this.newVersion), this.displayManager.getCurrentPanel(), 4, new UpdateListener(this));
    }

    public final void showChatView() {
        this.displayManager.showPanel(this.getChatView());
    }

    /**
     * Points the one shared chat view at a new conversation. It detaches the view from the
     * recorder, pauses the message list, stores the chat, fetches history, sets the input bar,
     * replays cached messages, and then reattaches and shows the view.
     */
    public final void openChat(Contactable chat) {
        // As under a key press: messages arriving meanwhile wait, so none is both copied and handed on.
        synchronized (Component.lock) {
        MessageComposeScreen chatView;
        // The recorder listener is removed only when a chat was already set, which keeps removal
        // and the addListener call below paired across calls; on the first call chat is still
        // null.
        if ((chatView = this.getChatView()).chat != null) {
            AudioRecorder.getInstance().removeListener(chatView);
        }

        chatView.refreshCommands();
        chatView.chat = chat;
        chatView.chatScreen.onPause();
        ChatMessageList chatMessages = chatView.chatScreen;
        chatMessages.onPause();
        // The chat is held weakly, so the list alone does not keep it alive; the get() calls below
        // succeed because the chat parameter still holds it.
        chatMessages.chatRef = new WeakReference(chat);
        // History is fetched for every direct chat, but for a chat room only when bridge history
        // is allowed.
        if (!chat.isChatRoom()) {
            chatMessages.fetchHistory((Contactable) chatMessages.chatRef.get());
        } else if (AppSettings2.isBridgeHistoryAllowed()) {
            chatMessages.fetchHistory((Contactable) chatMessages.chatRef.get());
        }

        // show the input bar only for chats that accept input
        if (!chat.acceptsInput()) {
            if (chatMessages.inputBarShown) {
                chatMessages.inputBarShown = false;
                chatMessages.removeChild(chatMessages.inputBar);
                // Focus returns to the message area in both branches, so focus never stays on an
                // input bar that has been removed.
                chatMessages.setFocus(chatMessages.messageArea);
                chatMessages.validate();
            }
        } else if (!chatMessages.inputBarShown) {
            chatMessages.inputBarShown = true;
            chatMessages.insertChild(chatMessages.inputBar, -2);
            chatMessages.setFocus(chatMessages.messageArea);
            chatMessages.validate();
        }

        if (chatView.chat != null) {
            // Messages held in this chat's cache entry are handed to sendMessage one at a time, in
            // array order.
            ChatMessage[] messages = chatView.cache.getEntry(chatView.chat).getMessages();

            for (int i = 0; i < messages.length; ++i) {
                chatView.sendMessage(messages[i]);
            }
        }

        chatView.showAttachmentMenu();
        AudioRecorder.getInstance().addListener(chatView);
        this.displayManager.showPanel(this.getChatView());
        // Media cached for this chat is cleared only after the view has been shown.
        MediaCache.getInstance().clearFor(chat);
        }
    }

    /**
     * Opens the account panel on its sign-in tab with its fields refreshed, building the panel on
     * first use.
     */
    public final void showUserPanel() {
        this.getListPanel().selectSignInTab();
        this.getListPanel().signInPage.refreshFields();
        this.displayManager.showPanel(this.getListPanel());
    }

    public final void showListPanel() {
        this.displayManager.showPanel(this.getMainPanel());
    }

    /**
     * Adds a non-focusable loading label under groupName in the main panel's group list, then
     * revalidates so the label is laid out.
     */
    public final void showLoading(String groupName) {
        MainMenuScreen screen = this.getMainPanel();
        LabelItem loadingItem;
        (loadingItem = new LabelItem(UiStrings.encodedName("mainPanelLoadingGroup"))).setFocusable(false);
        screen.mainPanel.addGroup(groupName, loadingItem);
        screen.mainPanel.validate();
    }

    /**
     * HelpDialogs ensures each help id is shown at most once. Only id 1 has an alert here, so
     * other ids, such as the 4 from showItemMenu, are only marked as shown.
     */
    public static void showHelpOnce(int helpId) {
        if (!HelpDialogs.isShown(helpId)) {
            HelpDialogs.markShown(helpId);
            switch(helpId) {
                case 1:
                    AlertDialogs.showAlert(UiStrings.encodedName("helpFirstUseTitle"), UiStrings.encodedName("helpFirstUse"));
                default:
            }
        }

    }

    public final void showMessageScreen() {
        PanelCanvas device = this.displayManager;
        // The form is built only on the first call; later calls show the same instance with
        // whatever it holds.
        if (this.infoScreen == null) {
            this.infoScreen = new AddServiceScreen(this);
            this.infoScreen.buildForm();
            this.displayManager.addPanel(this.infoScreen);
        }

        device.showPanel(this.infoScreen);
    }

    /**
     * Loads the item into the service screen before showing it, then offers help id 4.
     */
    public final void showItemMenu(Contact2 item) {
        this.getCommandHandler().showItem(item);
        this.displayManager.showPanel(this.getCommandHandler());
        showHelpOnce(4);
    }

    /**
     * On the first call this assembles the whole main screen: the tabbed group list, the menu
     * builder with its home, groups, contacts and recent pages each bound to a tab button, the
     * presence tab, and the two soft-key commands. It then adds the panel to the display manager,
     * and later calls return the same instance.
     */
    public final MainMenuScreen getMainPanel() {
        if (this.mainPanel == null) {
            this.mainPanel = new MainMenuScreen(this.midlet, this);
            MainMenuScreen screen;
            (screen = this.mainPanel).mainPanel = new GroupListScreen();
            screen.headerImage = GraphicsUtil.loadImage("/large/Palringo.png");
            screen.commandSet = screen.context.commands;
            screen.menuScreen = new MenuBuilder(screen.context);
            MenuBuilder menu;
            (menu = screen.menuScreen).homeScreen = new HomeScreen2(screen.context);
            HomeScreen2 home;
            // The home screen receives session events and is also its own action listener.
            SessionManager.getInstance().addEventListener(home = menu.homeScreen);
            home.addActionListener(home);
            menu.groupsList = new GroupListView();
            // The groups list shares the menu builder's dataSource, which the contacts and recent
            // lists also receive in their constructors.
            menu.groupsList.dataSource = menu.dataSource;
            MediaCache.getInstance().addListener(menu.groupsList);
            // each tab button owns one page of the menu screen
            menu.appendChild(menu.homeTabButton);
            menu.insertChild(menu.homeScreen, 200);
            menu.homeTabButton.setContent(menu.homeScreen);
            menu.homeTabButton.owner = menu;
            menu.appendChild(menu.groupsTabButton);
            menu.insertChild(menu.groupsList, 200);
            menu.groupsTabButton.setContent(menu.groupsList);
            menu.groupsTabButton.owner = menu;
            menu.contactsList = new ContactListView(menu.dataSource);
            menu.appendChild(menu.contactsTabButton);
            menu.insertChild(menu.contactsList, 200);
            menu.contactsTabButton.setContent(menu.contactsList);
            menu.contactsTabButton.owner = menu;
            menu.recentList = new RecentListView(menu.dataSource);
            menu.appendChild(menu.recentTabButton);
            menu.insertChild(menu.recentList, 200);
            menu.recentTabButton.setContent(menu.recentList);
            menu.recentTabButton.owner = menu;
            SessionManager.register(menu);
            KeyNavigation.install(menu);
            PresenceScreen contactsTab;
            (contactsTab = new PresenceScreen(screen.context)).createTabs();
            GroupListScreen tabs = screen.mainPanel;
            tabs.addTab(screen.menuScreen, "", GraphicsUtil.loadImage("/small/PalringoLogo.png"));
            tabs.addTab(contactsTab, UiStrings.encodedName("contactsTabName"), null);
            tabs.groupList.insertChild(tabs.groupMenu, -2);
            // In flat mode the group list gets no tab of its own, although its group menu is still
            // inserted.
            if (!tabs.flatMode) {
                tabs.addTab(tabs.groupList, "Groups", null);
            }

            screen.commandBar = new MenuScreen(screen.context);
            MenuScreen commandBar = screen.commandBar;
            CommandSet menuCommands = screen.commandSet;
            MenuCommand menuAction = new MenuCommand(UiStrings.encodedName("commandMenu"));
            // On the special platform a chat-list entry and a bare entry are placed ahead of the
            // settings entry.
            if (isSpecialPlatform()) {
                menuAction.addSubCommand(new ChatListMenu(menuCommands, false));
                menuAction.addSubCommand(new MenuCommand());
            }

            menuAction.addSubCommand(menuCommands.settingsCommand);
            menuAction.addSubCommand(menuCommands.addContactMenuCommand);
            menuAction.addSubCommand(menuCommands.createGroupCommand);
            menuAction.addSubCommand(new MenuCommand());
            menuAction.addSubCommand(menuCommands.generalCommand);
            menuAction.addSubCommand(new MenuCommand());
            menuAction.addSubCommand(menuCommands.servicesCommand);
            // The sign-in-as entry is left out when hideAddAccount is set.
            if (!menuCommands.hideAddAccount) {
                menuAction.addSubCommand(menuCommands.signInAsCommand);
            }

            menuAction.addSubCommand(menuCommands.myIdentityCommand);
            menuAction.addSubCommand(new MenuCommand());
            menuAction.addSubCommand(menuCommands.aboutCommand);
            menuAction.addSubCommand(new MenuCommand());
            menuAction.addSubCommand(menuCommands.exitCommand);
            // The left soft key gets this fixed menu built here; its contents are set once and not
            // rebuilt.
            commandBar.bindLeftCommand(menuAction);
            // The main menu that refreshCommands rebuilds from the focus goes on the other key.
            commandBar.bindRightCommand(menuCommands.mainMenuCommand);
            screen.setOverlay(screen.commandBar);
            screen.addListener(new MainPanelListener(screen));
            Component content;
            (content = screen.getChild(0, true)).setNavigator(new FormLayout());
            content.insertChild(screen.mainPanel, -1);
            GroupManager.getInstance();
            // The main screen listens to the group manager and to its own actions.
            GroupManager.addListener(screen);
            screen.addActionListener(screen);
            this.displayManager.addPanel(this.mainPanel);
        }

        return this.mainPanel;
    }

    /**
     * The chat view is built once with trialMode; openChat and showChatView reuse it for every
     * conversation.
     */
    public final MessageComposeScreen getChatView() {
        if (this.chatView == null) {
            this.chatView = new MessageComposeScreen(this, this.trialMode);
            this.displayManager.addPanel(this.chatView);
        }

        return this.chatView;
    }

    public final AccountScreen getListPanel() {
        if (this.listPanel == null) {
            this.listPanel = new AccountScreen(this);
            this.displayManager.addPanel(this.listPanel);
        }

        return this.listPanel;
    }

    public final ImageViewScreen getSearchScreen() {
        if (this.searchScreen == null) {
            this.searchScreen = new ImageViewScreen(this, this.settings);
            this.displayManager.addPanel(this.searchScreen);
        }

        return this.searchScreen;
    }

    public final JoinGroupScreen getMenuScreen() {
        if (this.menuScreen == null) {
            this.menuScreen = new JoinGroupScreen(this);
            this.menuScreen.buildUi();
            this.displayManager.addPanel(this.menuScreen);
        }

        return this.menuScreen;
    }

    public final MessageList getMessageList() {
        if (this.messageList == null) {
            this.messageList = new MessageList(this, this.midlet);
            this.displayManager.addPanel(this.messageList);
            // The message list is also its own action listener.
            this.messageList.addActionListener(this.messageList);
        }

        return this.messageList;
    }

    /** The join form of a group that asks for a password, built on first use. */
    public final GroupPasswordForm getStatusForm() {
        if (this.statusForm == null) {
            this.statusForm = new GroupPasswordForm(this);
            this.statusForm.buildUi();
            this.displayManager.addPanel(this.statusForm);
        }
        return this.statusForm;
    }

    public final StatusMonitor getStatusMonitor() {
        if (this.statusMonitor == null) {
            this.statusMonitor = new StatusMonitor(this);
            this.displayManager.addPanel(this.statusMonitor);
        }

        return this.statusMonitor;
    }

    private ServiceScreen getCommandHandler() {
        if (this.commandHandler == null) {
            this.commandHandler = new ServiceScreen(this);
            this.displayManager.addPanel(this.commandHandler);
        }

        return this.commandHandler;
    }

    /**
     * The constructor calls this, so the location screen is registered before any other panel is
     * built.
     */
    public final ManualLocationScreen getStartScreen() {
        if (this.startScreen == null) {
            this.startScreen = new ManualLocationScreen(this);
            this.displayManager.addPanel(this.startScreen);
        }

        return this.startScreen;
    }

    public final EventHandler getCaptureScreen() {
        if (this.captureScreen == null) {
            MidletHolder host = this.midlet;
            String orientation = host.midlet.getAppProperty("X-Pax-Capture-Orientation");
            String captureLocator;
            if ((captureLocator = host.midlet.getAppProperty("X-Pax-Image-Capture")) != null) {
                MediaCapture.setLocator(1, new StringBuffer().append("capture://").append(captureLocator).toString());
            }

            String forceNullSnapshot;
            if ((forceNullSnapshot = host.midlet.getAppProperty("X-Pax-Force-Null-Snapshot")) != null
                    && forceNullSnapshot.equals("true")) {
                MediaCapture.disableSnapshots();
            }

            MediaViewer viewer = new MediaViewer(host, this, orientation);
            viewer.addActionListener(viewer);
            this.captureScreen = viewer;
            this.displayManager.addPanel(this.captureScreen);
        }

        return this.captureScreen;
    }

    public final BridgeRegisterForm getPreferences() {
        if (this.preferences == null) {
            this.preferences = new BridgeRegisterForm(this, false);
            this.displayManager.addPanel(this.preferences);
        }

        return this.preferences;
    }

    /**
     * Returns null when no display manager was supplied; otherwise returns its current panel.
     */
    public final ViewStack getDisplayedScreen() {
        return this.displayManager == null ? null : this.displayManager.getCurrentPanel();
    }

}
