package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.Vector;

/**
 * Central controller. It registers its listeners when constructed and creates each screen lazily
 * in its getter. It also rebuilds the context menus from whatever group, contact, item and message
 * currently has focus.
 */
public final class AppController {
    private MessageComposeScreen chatView;
    private MainMenuScreen mainPanel;
    private AccountScreen listPanel;
    public Notifier notifier;
    public JoinGroupScreen session;
    private JoinGroupForm menuScreen;
    private MessageList messageList;
    private StatusMonitor statusMonitor;
    private CommandHandler commandHandler;
    private AddServiceScreen infoScreen;
    private EventHandler captureScreen;
    private PreferencesScreen preferences;
    public SymbolPicker soundPlayer;
    public LocationSettingsScreen eventHandler;
    private ImageViewScreen searchScreen;
    private ManualLocationScreen startScreen;
    public ListPanel currentScreen;
    public final Device displayManager;
    public final Commands commands;
    private final RequestOptions settings;
    public final MidletHost midlet;
    public boolean connected;
    boolean ready;
    public String brandName;
    public String newVersion;
    public String latestVersion;
    public String platform;
    private final boolean trialMode;

    /**
     * Listeners are registered before getStartScreen runs, so the start screen is the only screen
     * created eagerly. Each other screen is created and shown with its id on first access.
     */
    public AppController(MidletHost midlet, Device displayManager, RequestOptions settings, Commands commands, String platform, boolean trialMode) {
        this.commands = commands;
        this.displayManager = displayManager;
        this.midlet = midlet;
        this.settings = settings;
        this.platform = platform;
        this.trialMode = trialMode;
        ErrorAlerts.addListener(new LogHandler());

        // The result is discarded. getInstance is kept ahead of addListener, as in getMainPanel.
        GroupManager.getInstance();
        GroupManager.addListener(new TextSubmitListener(this));
        AppContext.register(new ChatListener(this));
        AppContext.register(new ErrorListener2(this));
        getStartScreen();
    }

    public final void openUrl(String url, boolean shouldExit) {
        try {
            if (!url.startsWith("http://")) {
                url = new StringBuffer().append("http://").append(url).toString();
            }

            // platformRequest returning true means the MIDlet must exit before the request is
            // handled. Any exception, including one from a null url, is swallowed, so nothing
            // exits and nothing is reported.
            if (this.midlet.app.platformRequest(url) || shouldExit) {
                this.exitApp();
            }
        } catch (Exception e) {
        }

    }

    public static final boolean isSpecialPlatform() {
        return DeviceDetector.getDeviceType() == 5;
    }

    public final boolean isSupportedDevice() {
        // A platform name starting with this prefix, compared case-insensitively, is unsupported
        // even in debug mode.
        if (this.platform != null && this.platform.toLowerCase().startsWith("samsung")) {
            return false;
        } else {
            return AppSettings2.isDebugMode() || DeviceDetector.getDeviceType() == 5;
        }
    }

    /**
     * With an open session, this closes it, shows a non-cancellable splash and leaves the final
     * notifyDestroyed to DelayedExit. When idle, the app is destroyed at once.
     */
    public final void exitApp() {
        if (AppContext.getInstance().getState() != AudioChannel.IDLE) {
            AppContext.getInstance().close();
            SplashScreen splashScreen = new SplashScreen(false, AppSettings2.getLastStatus(), AppSettings2.isUpdateAvailable());
            // This is the same two-step pattern the screen getters use: show with an id, then show
            // to display.
            this.displayManager.show(splashScreen, -1);
            this.displayManager.show(splashScreen);
            // give the session time to close before the MIDlet is destroyed
            (new Timer()).schedule(new DelayedExit(this), 1200L);
        } else {
            this.midlet.app.notifyDestroyed();
        }

    }

    /**
     * Rebuilds the main, group, contact, item and message menus from the current focus. Call it
     * after focus or selection changes so the menus match the screen.
     */
    public final void refreshCommands() {
        // walk down the focus chain to find the focused group and contact
        Widget widget = this.getMainPanel();
        KeyedEntries focusedGroup;
        // The first ContactsTab down the focus chain supplies the group. If the chain ends first,
        // the group is null and the group menu gets the "not known" label.
        while (true) {
            if ((widget = widget.getFocusChild()) == null) {
                focusedGroup = null;
                break;
            }
            if (widget instanceof ContactsTab) {
                focusedGroup = ((ContactsTab) widget).contactEntries;
                break;
            }
        }
        KeyedEntries group = focusedGroup;

        Widget child = this.getMainPanel();
        Contact focusedContact;
        // Same walk as above, but here the first ItemHolder supplies the contact.
        while (true) {
            if ((child = child.getFocusChild()) == null) {
                focusedContact = null;
                break;
            }
            if (child instanceof ItemHolder) {
                focusedContact = ((ItemHolder) child).getContact();
                break;
            }
        }
        Contact contact = focusedContact;
        // getMainPanel and getChatView create their screens if needed, so an early refresh builds
        // both screens.
        Contact2 item = this.getMainPanel().menuScreen.homeScreen.getSelectedItem();
        Message message = this.getChatView().messageList.getCurrentJob();
        Commands commands = this.commands;
        commands.mainMenu.clear();
        commands.mainMenu.add(commands.profileAction);
        commands.mainMenu.add(new Action());
        commands.mainMenu.add(commands.chatAction);
        commands.mainMenu.add(commands.groupAction);
        commands.mainMenu.add(commands.contactAction);
        commands.mainMenu.add(new Action());
        commands.mainMenu.add(commands.blockAction);
        commands.mainMenu.add(new Action());
        if (AppContext.getInstance().isLoggedIn()) {
            commands.mainMenu.add(commands.signOutAction);
        } else {
            commands.mainMenu.add(commands.signUpAction);
        }

        // When a target exists, the menu gets style 3840 and its entries. Otherwise it is emptied
        // and gets style 240.
        if (group != null) {
            commands.groupMenu.clear();
            commands.groupMenu.style = 3840;
            commands.groupMenu.setLabel(group.getLabel());
            commands.groupMenu.add(commands.removeAction);
            commands.groupMenu.add(new Action());
            commands.groupMenu.add(commands.muteAction);
        } else {
            commands.groupMenu.clear();
            commands.groupMenu.style = 240;
            commands.groupMenu.setLabel(Strings.get("commandItemNotKnown"));
        }

        if (contact != null) {
            commands.contactMenu.clear();
            commands.contactMenu.style = 3840;
            commands.contactMenu.setLabel(contact.getDisplayName());
            commands.contactMenu.add(commands.viewAction);
            if (group != null) {
                commands.contactMenu.add(new Action());
                Role role;
                // the contact's current rank is marked with a leading star
                if ((role = group.getValue(contact.id)) == MemberRank.ADMIN) {
                    commands.adminItem.setLabel(new StringBuffer().append("* ").append(Strings.get("commandAdmin")).toString());
                } else {
                    commands.adminItem.setLabel(Strings.get("commandAdmin"));
                }

                if (role == MemberRank.MODERATOR) {
                    commands.modItem.setLabel(new StringBuffer().append("* ").append(Strings.get("commandMod")).toString());
                } else {
                    commands.modItem.setLabel(Strings.get("commandMod"));
                }

                if (role == MemberRank.SILENCE) {
                    commands.silenceItem.setLabel(new StringBuffer().append("* ").append(Strings.get("commandSilence")).toString());
                } else {
                    commands.silenceItem.setLabel(Strings.get("commandSilence"));
                }

                if (role == MemberRank.BAN) {
                    commands.banItem.setLabel(new StringBuffer().append("* ").append(Strings.get("commandBan")).toString());
                } else {
                    commands.banItem.setLabel(Strings.get("commandBan"));
                }

                // The star labels above use the role read once. Each checked flag re-reads the
                // group, and kickItem gets a style but no checked flag.
                commands.adminItem.style = Commands.memberAction(MemberRank.ADMIN, group, contact);
                commands.adminItem.checked = group.getValue(contact.id) == MemberRank.ADMIN;
                commands.contactMenu.add(commands.adminItem);
                commands.modItem.style = Commands.memberAction(MemberRank.MODERATOR, group, contact);
                commands.modItem.checked = group.getValue(contact.id) == MemberRank.MODERATOR;
                commands.contactMenu.add(commands.modItem);
                commands.silenceItem.style = Commands.memberAction(MemberRank.SILENCE, group, contact);
                commands.silenceItem.checked = group.getValue(contact.id) == MemberRank.SILENCE;
                commands.contactMenu.add(commands.silenceItem);
                commands.kickItem.style = Commands.memberAction(MemberRank.KICK, group, contact);
                commands.contactMenu.add(commands.kickItem);
                commands.banItem.style = Commands.memberAction(MemberRank.BAN, group, contact);
                commands.banItem.checked = group.getValue(contact.id) == MemberRank.BAN;
                commands.contactMenu.add(commands.banItem);
            }

            // Unsubscribed contacts get leave. Subscribed contacts get join only outside a group
            // and when not a chat room.
            if (!contact.isSubscribed()) {
                commands.contactMenu.add(new Action());
                commands.contactMenu.add(commands.leaveAction);
            } else if (group == null && !contact.isChatRoom()) {
                commands.contactMenu.add(new Action());
                commands.contactMenu.add(commands.joinAction);
            }

            commands.contactMenu.add(new Action());
            commands.contactMenu.add(commands.helpAction);
            // The cast requires every Contact reaching this point to be a Base. Report is offered
            // only when info exists and is visible.
            if (((Base) contact).info != null && ((Base) contact).info.visible) {
                commands.contactMenu.add(commands.reportAction);
            }
        } else {
            commands.contactMenu.clear();
            commands.contactMenu.style = 240;
            commands.contactMenu.setLabel(Strings.get("commandItemNotKnown"));
        }

        // The label and style are set before clear here. Copy, forward and delete are gated by the
        // descriptor's MODERATE, SILENCE and BAN flags respectively.
        if (item != null) {
            commands.itemMenu.setLabel(item.getDisplayName());
            commands.itemMenu.style = 3840;
            commands.itemMenu.clear();
            ItemDescriptor descriptor = item.getDescriptor();
            commands.itemMenu.add(commands.replyAction);
            commands.itemMenu.add(new Action());
            if (descriptor.has(AudioChannel.MODERATE)) {
                commands.itemMenu.add(commands.copyAction);
            }

            if (descriptor.has(AudioChannel.SILENCE)) {
                commands.itemMenu.add(commands.forwardAction);
            }

            if (descriptor.has(AudioChannel.BAN)) {
                commands.itemMenu.add(commands.deleteAction);
            }

            commands.itemMenu.add(commands.saveAction);
            commands.itemMenu.add(new Action());
            commands.itemMenu.add(commands.shareAction);
            commands.itemMenu.add(new Action());
            if (descriptor.isAdminOnly()) {
                commands.itemMenu.add(commands.cancelAction);
            }

            commands.itemMenu.add(commands.closeAction);
            // Reply stays at style 15 whatever the item's state. The other actions drop to 240
            // while the item is offline.
            commands.replyAction.style = 15;
            commands.forwardAction.style = item.isOnline() ? 15 : 240;
            commands.copyAction.style = item.isOnline() ? 15 : 240;
            commands.deleteAction.style = item.isOnline() ? 15 : 240;
            commands.saveAction.style = item.isOnline() ? 15 : 240;
            commands.shareAction.style = item.isOnline() ? 15 : 240;
            commands.cancelAction.style = item.isOnline() ? 15 : 240;
        } else {
            commands.itemMenu.setLabel(Strings.get("commandItemNotKnown"));
            commands.itemMenu.style = 240;
        }

        // mediaKind 1 turns the UTF-8 payload into one action per split entry. Kind 2 adds image
        // and kind 3 adds video; any other kind adds no media entry.
        if (message != null) {
            commands.messageMenu.clear();
            if (message.mediaKind == 1) {
                try {
                    Vector items = Commands.splitItems(new String(message.data, "UTF-8"));

                    for (int i = 0; i < items.size(); ++i) {
                        commands.messageMenu.add(new Action(items.elementAt(i).toString()));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (message.mediaKind == 2) {
                commands.messageMenu.add(commands.imageAction);
            } else if (message.mediaKind == 3) {
                commands.messageMenu.add(commands.videoAction);
            }

            // The location entry always comes after any media entries.
            if (message.hasLocation()) {
                commands.messageMenu.add(new Action(Strings.get("commandGoToAdvert"), message.location));
            }
        }

    }

    public final void showUpdateAlert() {
        // The template gets latestVersion and newVersion; its four remaining arguments are null.
        AlertDialogs.showAlertWithListener(Strings.get("alertTitleNewVersion"), Strings.get("updateNewVersionConcat", this.latestVersion, this.newVersion, (String)null, (String)null, (String)null, (String)null), this.displayManager.getCurrent(), 4, new UpdateListener(this));
    }

    public final void showChatView() {
        this.displayManager.show(this.getChatView());
    }

    /**
     * Order matters. The view is unregistered from the recorder while it still holds the old
     * conversation, and re-registered only after the new one is fully loaded.
     */
    public final void openChat(Base chat) {
        MessageComposeScreen chatView;
        if ((chatView = this.getChatView()).conversation != null) {
            ((RecordingRegistry) AudioRecorder.getInstance()).remove(chatView);
        }

        chatView.refreshCommands();
        chatView.conversation = chat;
        chatView.messageList.onPause();
        ChatMessageList chatMessages = chatView.messageList;
        chatMessages.onPause();
        // The chat parameter stays strongly reachable through this method, so the weak holder's
        // get returns it during the fetches below.
        chatMessages.chatRef = new WeakHolder(chat);
        // Direct chats always fetch history. Chat rooms fetch it only when group history is
        // enabled.
        if (!chat.isChatRoom()) {
            ((Base) chatMessages.chatRef.get()).fetchHistory();
        } else if (AppSettings2.isGroupHistoryEnabled()) {
            ((Base) chatMessages.chatRef.get()).fetchHistory();
        }

        // show the input bar only for chats that accept input
        if (!chat.editable) {
            if (chatMessages.inputBarShown) {
                chatMessages.inputBarShown = false;
                chatMessages.removeChild(chatMessages.inputBar);
                chatMessages.setFocus(chatMessages.messageArea);
                chatMessages.revalidate();
            }
        } else if (!chatMessages.inputBarShown) {
            chatMessages.inputBarShown = true;
            // Whether the bar is added or removed, focus goes back to the message area and the
            // list is revalidated.
            chatMessages.addChildOrdered(chatMessages.inputBar, -2);
            chatMessages.setFocus(chatMessages.messageArea);
            chatMessages.revalidate();
        }

        if (chatView.conversation != null) {
            // Every message held in the settings store for this conversation is passed to
            // sendMessage in stored order.
            Message[] messages = chatView.settings.getStore(chatView.conversation).getMessages();

            for (int i = 0; i < messages.length; ++i) {
                chatView.sendMessage(messages[i]);
            }
        }

        chatView.showAttachmentMenu();
        ((RecordingRegistry) AudioRecorder.getInstance()).add(chatView);
        this.displayManager.show(this.getChatView());
        // The media cache is cleared for this chat only after the view is on screen.
        MediaCache.getInstance().clearFor(chat);
    }

    public final void showUserPanel() {
        this.getListPanel().selectSignInTab();
        this.getListPanel().signInForm.clearInput();
        this.displayManager.show(this.getListPanel());
    }

    public final void showListPanel() {
        this.displayManager.show(this.getMainPanel());
    }

    public final void showLoading(String groupName) {
        MainMenuScreen screen = this.getMainPanel();
        LabelItem loadingItem;
        (loadingItem = new LabelItem(Strings.get("mainPanelLoadingGroup"))).setSelectable(false);
        screen.mainPanel.addGroup(groupName, loadingItem);
        screen.mainPanel.revalidate();
    }

    /**
     * The id is marked shown before any alert appears, so each id is handled once. Only id 1 has
     * an alert; other ids, such as 4 from showItemMenu, are just marked.
     */
    public static void showHelpOnce(int helpId) {
        if (!HelpDialogs.isShown(helpId)) {
            HelpDialogs.markShown(helpId);
            switch(helpId) {
                case 1:
                    AlertDialogs.showAlert(Strings.get("helpFirstUseTitle"), Strings.get("helpFirstUse"));
                default:
            }
        }

    }

    public final void showMessageScreen() {
        Device device = this.displayManager;
        AppController controller = this;
        // The form is built once on creation and registered with id 11. Later calls only display
        // it.
        if (this.infoScreen == null) {
            controller.infoScreen = new AddServiceScreen(this);
            controller.infoScreen.buildForm();
            controller.displayManager.show(controller.infoScreen, 11);
        }

        device.show(controller.infoScreen);
    }

    public final void showItemMenu(Contact2 item) {
        this.getCommandHandler().showItem(item);
        this.displayManager.show(this.getCommandHandler());
        showHelpOnce(4);
    }

    /**
     * Builds the whole main screen on first call, then registers it with id 1. Later calls return
     * the same instance.
     */
    public final MainMenuScreen getMainPanel() {
        if (this.mainPanel == null) {
            this.mainPanel = new MainMenuScreen(this.midlet, this);
            MainMenuScreen screen;
            (screen = this.mainPanel).mainPanel = new TabPanel();
            screen.logoImage = GraphicsUtil.loadImage("/large/Palringo.png");
            screen.commands = screen.context.commands;
            screen.menuScreen = new MenuScreen(screen.context);
            MenuScreen menu;
            (menu = screen.menuScreen).homeScreen = new HomeScreen();
            HomeScreen home;
            AppContext.register(home = menu.homeScreen);
            home.scrollBar.setTarget(home);
            home.listBox.addActionListener((ActionListener) home);
            home.addActionListener((ActionListener) home);
            menu.homeScreen.dataSource = menu.dataSource;
            menu.homeScreen.searchField = menu.searchField;
            menu.groupsList = new GroupListView();
            menu.groupsList.dataSource = menu.dataSource;
            MediaCache.getInstance().addListener(menu.groupsList);
            // each tab button owns one page of the menu screen
            menu.addChild(menu.homeTabButton);
            menu.addChildOrdered(menu.homeScreen, 200);
            menu.homeTabButton.setContent(menu.homeScreen);
            ((TabButton) menu.homeTabButton).owner = menu;
            menu.addChild(menu.groupsTabButton);
            menu.addChildOrdered(menu.groupsList, 200);
            menu.groupsTabButton.setContent(menu.groupsList);
            ((TabButton) menu.groupsTabButton).owner = menu;
            menu.contactsList = new ContactListView(menu.dataSource);
            menu.addChild(menu.contactsTabButton);
            menu.addChildOrdered(menu.contactsList, 200);
            menu.contactsTabButton.setContent(menu.contactsList);
            ((TabButton) menu.contactsTabButton).owner = menu;
            menu.recentList = new RecentListView(menu.dataSource);
            menu.addChild(menu.recentTabButton);
            menu.addChildOrdered(menu.recentList, 200);
            menu.recentTabButton.setContent(menu.recentList);
            ((TabButton) menu.recentTabButton).owner = menu;
            AppContext.register(menu);
            KeyNavigation.install(menu);
            ContactsTab contactsTab;
            (contactsTab = new ContactsTab(screen.context)).initialize();
            TabPanel tabs = screen.mainPanel;
            tabs.addTab(screen.menuScreen, "", GraphicsUtil.loadImage("/small/PalringoLogo.png"));
            tabs.addTab(contactsTab, Strings.get("contactsTabName"), null);
            tabs.tabBar.addChildOrdered(tabs.tabSpacer, -2);
            // The groups tab label is a literal, not a localized string, and the tab is added only
            // when not hidden.
            if (!tabs.groupsTabHidden) {
                tabs.addTab(tabs.groupsTab, "Groups", null);
            }

            screen.commandBar = new MainCommandBar(screen.context);
            CommandBar commandBar = screen.commandBar;
            Commands menuCommands = screen.commands;
            Action menuAction = new Action(Strings.get("commandMenu"));
            // The platform menu entry and the empty action after it appear only on the special
            // platform.
            if (isSpecialPlatform()) {
                menuAction.add(new PlatformMenuAction(menuCommands, false));
                menuAction.add(new Action());
            }

            menuAction.add(menuCommands.statusAction);
            menuAction.add(menuCommands.addContactAction);
            menuAction.add(menuCommands.createGroupAction);
            menuAction.add(new Action());
            menuAction.add(menuCommands.preferencesAction);
            menuAction.add(new Action());
            menuAction.add(menuCommands.accountsAction);
            // The add-account entry is skipped when hideAddAccount is set. The rest of the menu
            // has a fixed order.
            if (!menuCommands.hideAddAccount) {
                menuAction.add(menuCommands.addAccountAction);
            }

            menuAction.add(menuCommands.accountSettingsAction);
            menuAction.add(new Action());
            menuAction.add(menuCommands.aboutAction);
            menuAction.add(new Action());
            menuAction.add(menuCommands.exitAction);
            commandBar.setMenu(menuAction);
            screen.setCommandBar(screen.commandBar);
            screen.frame.getEventSource().addListener(new MainPanelListener(screen));
            Widget content;
            (content = screen.getChild(0, true)).setLayout(new DockLayout());
            content.addChildOrdered(screen.mainPanel, -1);
            GroupManager.getInstance();
            GroupManager.addListener(screen);
            screen.addActionListener((ActionListener) screen);
            this.displayManager.show(this.mainPanel, 1);
        }

        return this.mainPanel;
    }

    public final MessageComposeScreen getChatView() {
        if (this.chatView == null) {
            this.chatView = new MessageComposeScreen(this, this.trialMode);
            this.displayManager.show(this.chatView, 2);
        }

        return this.chatView;
    }

    public final AccountScreen getListPanel() {
        if (this.listPanel == null) {
            this.listPanel = new AccountScreen(this);
            this.displayManager.show(this.listPanel, 3);
        }

        return this.listPanel;
    }

    public final ImageViewScreen getSearchScreen() {
        if (this.searchScreen == null) {
            this.searchScreen = new ImageViewScreen(this, this.settings);
            this.displayManager.show(this.searchScreen, 15);
        }

        return this.searchScreen;
    }

    public final JoinGroupForm getMenuScreen() {
        if (this.menuScreen == null) {
            this.menuScreen = new JoinGroupForm(this);
            this.menuScreen.buildUi();
            this.displayManager.show(this.menuScreen, 13);
        }

        return this.menuScreen;
    }

    public final MessageList getMessageList() {
        if (this.messageList == null) {
            this.messageList = new MessageList(this, this.midlet);
            this.displayManager.show(this.messageList, 6);
            this.messageList.addActionListener((ActionListener) this.messageList);
        }

        return this.messageList;
    }

    public final StatusMonitor getStatusMonitor() {
        if (this.statusMonitor == null) {
            this.statusMonitor = new StatusMonitor(this);
            this.displayManager.show(this.statusMonitor, 7);
        }

        return this.statusMonitor;
    }

    private CommandHandler getCommandHandler() {
        if (this.commandHandler == null) {
            this.commandHandler = new CommandHandler(this);
            this.displayManager.show(this.commandHandler, 8);
        }

        return this.commandHandler;
    }

    public final ManualLocationScreen getStartScreen() {
        if (this.startScreen == null) {
            this.startScreen = new ManualLocationScreen(this);
            this.displayManager.show(this.startScreen, 17);
        }

        return this.startScreen;
    }

    public final EventHandler getCaptureScreen() {
        if (this.captureScreen == null) {
            MidletHost host = this.midlet;
            // The orientation attribute is passed to the viewer even when it is absent (null).
            String orientation = host.app.getAppProperty("X-Pax-Capture-Orientation");
            String captureLocator;
            if ((captureLocator = host.app.getAppProperty("X-Pax-Image-Capture")) != null) {
                CameraSupport.setCaptureLocator(new StringBuffer().append("capture://").append(captureLocator).toString());
            }

            String forceNullSnapshot;
            if ((forceNullSnapshot = host.app.getAppProperty("X-Pax-Force-Null-Snapshot")) != null
                    && forceNullSnapshot.equals("true")) {
                CameraSupport.useNullSnapshot();
            }

            MediaViewer viewer = new MediaViewer(host, this, orientation);
            ((Widget) viewer).setInputListener((InputListener) viewer);
            this.captureScreen = viewer;
            this.displayManager.show(this.captureScreen, 10);
        }

        return this.captureScreen;
    }

    public final PreferencesScreen getPreferences() {
        if (this.preferences == null) {
            this.preferences = new PreferencesScreen(this);
            this.displayManager.show(this.preferences, 12);
        }

        return this.preferences;
    }

    public final ListPanel getDisplayedScreen() {
        // Returns null when the controller was built without a display manager.
        return this.displayManager == null ? null : this.displayManager.getCurrent();
    }

}
