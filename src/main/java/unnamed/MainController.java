package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

/**
 * Single controller that owns panel navigation, the history stack and the shared command menus.
 * Panels are mostly built on first use, registered with the display and kept for reuse until
 * resetState drops them.
 */
public final class MainController
    implements ConnectionListener3
{

    private static final MainController instance = new MainController();
    private ScreenManager display;
    private CommandMenus menuScreen;
    private SettingsHolder context;
    private MidletHolder midlet;
    /**
     * Holds the panels to return to. pushPanel never pushes a panel that is already on top, and
     * popPanels unwinds it.
     */
    private final Stack history = new Stack();
    /**
     * Set by the first onSessionReady and never cleared, so the new-version alert appears at most
     * once per run.
     */
    private boolean started;
    /**
     * When true, the next onSessionReady shows the account list instead of the main screen.
     * showChatPanel and setInBackground set it; the login paths and resetState clear it.
     */
    private boolean inBackground;
    private ConversationListScreen homePanel;
    private MainScreen2 mainScreen;
    private HomeLoginScreen homeLoginPanel;
    private WelcomePanel welcomePanel;
    private GroupCreateForm groupEditor;
    private JoinGroupScreen searchPanel;
    private GroupLookupScreen groupLookupPanel;
    private GroupInfoScreen groupInfoPanel;
    private BridgeSignupForm signupForm;
    private ProfileEditScreen profilePanel;
    private ContactDetailsScreen contactDetailsPanel;
    private LoadedServiceScreen permissionsPanel;
    private ServiceListScreen serviceListPanel;
    private RecordDetailsScreen recordPanel;
    private LocationSettingsScreen browsePanel;
    private LocationScreen locationPanel;
    private Screen2 topPanel;
    private Screen2 secondaryPanel;
    /**
     * Panel to restore on resume. pause sets it and pushPanel updates it; null makes resume fall
     * back to the main screen.
     */
    private ViewStack savedPanel;
    private MainScreen aboutPanel;
    private CaptureView captureView;
    private DebugPanel defaultPanel;
    private MainTabs accountPanel;
    private FirstRunPanel wizardPanel;
    private PurchaseScreen purchasePanel;
    private AccountExtendPrompt subscriptionPanel;
    private TopicPanel newTopicPanel;
    private GroupPropertiesForm groupDetailsPanel;
    private GroupSearchScreen advertPanel;
    private SearchResultsPanel reportPanel;
    private InviteRequestForm composerPanel;
    private MediaMenu itemPicker;
    private FileBrowser choicePanel;
    private ChangePasswordForm detailsPanel;
    private boolean updateAvailable;
    private String sessionToken;
    private String userName;
    private String userEmail;

    private MainController()
    {
        inBackground = false;
    }

    public static MainController getInstance()
    {
        return instance;
    }

    /**
     * Must run before any show method, because they all use display. The home panel is built and
     * registered here, once, ahead of the lazily built panels.
     */
    public final void init(MidletHolder delegateMIDlet, ScreenManager display, SettingsHolder settingsContext, CommandMenus menuScreen)
    {
        this.menuScreen = menuScreen;
        this.display = display;
        midlet = delegateMIDlet;
        context = settingsContext;
        Context.getInstance().addConnectionListener(this);
        DisplayRegistry.getInstance().setScreenManager(display);
        ErrorDispatcher.register(new WorkerThread(this));
        Context.getInstance().addActionRelay(new ActionRelay(this));
        homePanel = new ConversationListScreen(this);
        display.addPanel(homePanel);
    }

    /**
     * Shows the panel recorded by pause or pushPanel, or the main screen if none was recorded. The
     * panel then shown is refreshed.
     */
    public final void resume()
    {
        if(savedPanel == null)
        {
            display.showPanel(getMainScreen());
            (new StringBuffer()).append("Coming back from background. Panel saved=").append(getMainScreen().getClass().getName()).toString();
        } else
        {
            display.showPanel(savedPanel);
            (new StringBuffer()).append("Coming back from background. Panel saved=").append(savedPanel.getClass().getName()).toString();
        }
        getCurrentPanel().refresh();
    }

    public final void pause()
    {
        savedPanel = getCurrentPanel();
        (new StringBuffer()).append("Going to background. Panel saved=").append(savedPanel.getClass().getName()).toString();
    }

    public final void openUrl(String url, boolean quitAfter)
    {
        try
        {
            if(!url.startsWith("http://") && !url.startsWith("https://"))
                url = (new StringBuffer()).append("http://").append(url).toString();
            if(midlet.midlet.platformRequest(url) || quitAfter)
                quit();
        }
        catch(ConnectionNotFoundException ex)
        {
            throw ex;
        }
        catch(Exception ex) { }
    }

    public final ScreenManager getDisplay()
    {
        return display;
    }

    /**
     * Profile data is flushed first, on both exit paths. While still connected, the session is
     * disconnected and a progress panel is shown. DestroyTimerTask is then scheduled 1200 ms later
     * instead of destroying at once. When already disconnected, the MIDlet is destroyed
     * immediately.
     */
    public final void quit()
    {
        SessionManager presence = Context.getInstance();
        ProfileStore profile;
        if((profile = ProfileStore.getInstance()) != null)
            profile.flush();
        if(presence.getState() != ConnectionState.DISCONNECTED)
        {
            Context.getInstance().disconnect();
            VersionItem progressPanel = new VersionItem(false, AppSettings2.getUserAgent());
            display.addPanel(progressPanel);
            display.showPanel(progressPanel);
            Timer t = new Timer();
            t.schedule(new DestroyTimerTask(this), 1200L);
        } else
        {
            midlet.midlet.notifyDestroyed();
        }
    }

    /**
     * Rebuilds the main, group, user, presence and message menus from the current selection. The
     * group comes from the current panel only if it is a RoomProvider. The user and the service
     * come from walking the main screen's focus chain. The message comes from the home panel's
     * selected item. Each is null when not found.
     */
    public final void buildMenu()
    {
        ViewStack currentPanel = getCurrentPanel();
        Group currentGroup = null;
        if(currentPanel instanceof RoomProvider)
            currentGroup = ((RoomProvider)currentPanel).getRoom();
        // Follow the focus chain of the main screen down to the first contact item
        Widget userWidget = getMainScreen();
        User currentUser;
        while(true)
        {
            if((userWidget = userWidget.getFocusedChild()) == null)
            {
                currentUser = null;
                break;
            }
            if(userWidget instanceof ContactListItem)
            {
                currentUser = ((ContactListItem)userWidget).getUser();
                break;
            }
        }
        // Follow the focus chain of the main screen down to the services tab
        Widget serviceWidget = getMainScreen();
        Bridge service;
        while(true)
        {
            if((serviceWidget = serviceWidget.getFocusedChild()) == null)
            {
                service = null;
                break;
            }
            if(serviceWidget instanceof ServicesTab)
            {
                service = ((ServicesTab)serviceWidget).serviceList.getSelectedBridge();
                break;
            }
        }
        Widget messageWidget;
        Message message = (messageWidget = getHomePanel().messageList.getSelectedItem()) != null ? ((MessageItem)messageWidget).messageView.getMessage() : null;
        Bridge service2 = service;
        User user = currentUser;
        Group group = currentGroup;
        CommandMenus menu = menuScreen;
        // The main menu is cleared and refilled on every call. No-argument TextItem entries are
        // placed between groups of items.
        menu.mainMenu.clear();
        menu.mainMenu.add(menu.logOutItem);
        menu.mainMenu.add(new TextItem());
        menu.mainMenu.add(menu.settingsItem);
        menu.mainMenu.add(menu.aboutItem);
        menu.mainMenu.add(menu.helpItem);
        menu.mainMenu.add(new TextItem());
        menu.mainMenu.add(menu.feedbackItem);
        menu.mainMenu.add(new TextItem());
        // Signed-in sessions get the service editing command in place of sign-in.
        if(Context.getInstance().isSignedIn())
            menu.mainMenu.add(menu.editServiceCommand);
        else
            menu.mainMenu.add(menu.signInItem);
        // Menus with a subject use colour 3840. Menus without one are cleared, titled "unknown"
        // and given colour 240.
        if(group != null)
        {
            // Membership means the group is found in Singleton's list by id and kind. Members get
            // leave and info items, others get join, and both get invite.
            boolean isAMember = Singleton.getInstance().findGroup(group.getId(), group.getKind()) != null;
            menu.groupMenu.clear();
            menu.groupMenu.setColor(3840);
            menu.groupMenu.setTitle(group.getDisplayName());
            if(isAMember)
            {
                menu.groupMenu.add(menu.leaveItem);
                menu.groupMenu.add(new TextItem());
                menu.groupMenu.add(menu.groupInfoItem);
                menu.groupMenu.add(new TextItem());
            } else
            {
                menu.groupMenu.add(menu.joinItem);
            }
            menu.groupMenu.add(menu.inviteItem);
        } else
        {
            menu.groupMenu.clear();
            menu.groupMenu.setColor(240);
            menu.groupMenu.setTitle(Translations.get("unknown"));
        }
        if(user != null)
        {
            menu.userMenu.clear();
            menu.userMenu.setColor(3840);
            menu.userMenu.setTitle(user.getDisplayName());
            if(!user.isBlocked())
                menu.userMenu.add(menu.chatItem);
            // Role items appear only when a group is in context. They show the selected user's
            // role within that group.
            if(group != null)
            {
                menu.userMenu.add(new TextItem());
                GroupContact contact;
                // A user who is not a member of the group has a null role, so no role item is
                // starred or checked.
                NamedOption activeRole = (contact = Singleton.getInstance().findMember(group.getId(), group.getKind(), user.getId())) != null ? contact.getRole() : null;
                TextItem groupMenuItem = menu.adminItem;
                // The role the user currently holds is shown with a "* " prefix. The other role
                // labels are reset to their plain text, because these items are shared between
                // calls.
                if(activeRole == ActionMapper.ADMIN)
                    groupMenuItem.setText((new StringBuffer()).append("* ").append(Translations.get("admin")).toString());
                else
                    groupMenuItem.setText(Translations.get("admin"));
                groupMenuItem = menu.modItem;
                if(activeRole == ActionMapper.MOD)
                    groupMenuItem.setText((new StringBuffer()).append("* ").append(Translations.get("mod")).toString());
                else
                    groupMenuItem.setText(Translations.get("mod"));
                groupMenuItem = menu.silenceItem;
                if(activeRole == ActionMapper.SILENCE)
                    groupMenuItem.setText((new StringBuffer()).append("* ").append(Translations.get("silence")).toString());
                else
                    groupMenuItem.setText(Translations.get("silence"));
                groupMenuItem = menu.banItem;
                if(activeRole == ActionMapper.BAN)
                    groupMenuItem.setText((new StringBuffer()).append("* ").append(Translations.get("ban")).toString());
                else
                    groupMenuItem.setText(Translations.get("ban"));
                // This repeats the lookup on line 239, so myRole is also the selected user's role,
                // not the local user's.
                GroupContact myContact = Singleton.getInstance().findMember(group.getId(), group.getKind(), user.getId());
                NamedOption myRole = myContact != null ? myContact.getRole() : null;
                // The colour of each role item comes from getAccessLevel for that action, group
                // and user. Kick has no checked state.
                menu.adminItem.setColor(CommandMenus.getAccessLevel(ActionMapper.ADMIN, group, user));
                menu.adminItem.setChecked(myRole == ActionMapper.ADMIN);
                menu.userMenu.add(menu.adminItem);
                menu.modItem.setColor(CommandMenus.getAccessLevel(ActionMapper.MOD, group, user));
                menu.modItem.setChecked(myRole == ActionMapper.MOD);
                menu.userMenu.add(menu.modItem);
                menu.silenceItem.setColor(CommandMenus.getAccessLevel(ActionMapper.SILENCE, group, user));
                menu.silenceItem.setChecked(myRole == ActionMapper.SILENCE);
                menu.userMenu.add(menu.silenceItem);
                menu.kickItem.setColor(CommandMenus.getAccessLevel(ActionMapper.KICK, group, user));
                menu.userMenu.add(menu.kickItem);
                menu.banItem.setColor(CommandMenus.getAccessLevel(ActionMapper.BAN, group, user));
                menu.banItem.setChecked(myRole == ActionMapper.BAN);
                menu.userMenu.add(menu.banItem);
            }
            // Users not in contacts can be added. Removing is offered only outside a group and
            // never for system accounts.
            if(!user.isInContacts())
            {
                menu.userMenu.add(new TextItem());
                menu.userMenu.add(menu.addContactItem);
            } else
            if(group == null && !user.isSystemAccount())
                menu.userMenu.add(menu.removeContactItem);
            // System accounts get neither block nor unblock.
            if(!user.isSystemAccount())
                if(!user.isBlocked())
                {
                    menu.userMenu.add(new TextItem());
                    menu.userMenu.add(menu.blockItem);
                } else
                {
                    menu.userMenu.add(menu.unblockItem);
                }
            menu.userMenu.add(new TextItem());
            menu.userMenu.add(menu.profileItem);
            // Reporting needs a non-null status that reports itself as available.
            if(user.getStatus() != null && user.getStatus().isAvailable())
                menu.userMenu.add(menu.reportItem);
        } else
        {
            menu.userMenu.clear();
            menu.userMenu.setColor(240);
            menu.userMenu.setTitle(Translations.get("unknown"));
        }
        ServiceEntry bridge;
        // The presence menu is built only when the service's type id is found in ServiceRegistry.
        // Options appear only if that entry has them.
        if(service2 != null && (bridge = ServiceRegistry.getInstance().lookup(service2.getTypeId())) != null)
        {
            menu.presenceMenu.setTitle(service2.getName());
            menu.presenceMenu.setColor(3840);
            menu.presenceMenu.clear();
            menu.presenceMenu.add(menu.connectItem);
            menu.presenceMenu.add(new TextItem());
            menu.presenceMenu.add(menu.onlineItem);
            menu.presenceMenu.add(menu.awayItem);
            menu.presenceMenu.add(menu.busyItem);
            menu.presenceMenu.add(menu.invisibleItem);
            menu.presenceMenu.add(new TextItem());
            menu.presenceMenu.add(menu.statusMessageItem);
            menu.presenceMenu.add(new TextItem());
            if(bridge.hasOptions())
                menu.presenceMenu.add(menu.serviceOptionsItem);
            menu.presenceMenu.add(menu.removeServiceItem);
            // Connect always gets colour 15. The other presence items get 15 while the service is
            // connected and 240 otherwise.
            menu.connectItem.setColor(15);
            menu.awayItem.setColor(service2.isConnected() ? 15 : 240);
            menu.onlineItem.setColor(service2.isConnected() ? 15 : 240);
            menu.busyItem.setColor(service2.isConnected() ? 15 : 240);
            menu.invisibleItem.setColor(service2.isConnected() ? 15 : 240);
            menu.statusMessageItem.setColor(service2.isConnected() ? 15 : 240);
            menu.serviceOptionsItem.setColor(service2.isConnected() ? 15 : 240);
        } else
        {
            menu.presenceMenu.setTitle(Translations.get("unknown"));
            menu.presenceMenu.setColor(240);
        }
        if(message != null)
        {
            menu.messageMenu.clear();
            // Text messages are decoded as UTF-8, once for bracketed tags and once for URLs. Each
            // tag becomes a join item and each URL a visit item, carrying the tag or URL as its
            // second argument. A decoding failure is only printed and leaves the menu empty.
            if(message.getMimeType().startsWith("text/"))
                try
                {
                    Vector groupTags = CommandMenus.extractBracketedTags(new String(message.getData(), "UTF-8"));
                    Vector urls = CommandMenus.extractUrls(new String(message.getData(), "UTF-8"));
                    for(int i = 0; i < groupTags.size(); i++)
                    {
                        String tag = groupTags.elementAt(i).toString();
                        String title = (new StringBuffer()).append(Translations.get("join_group")).append(": ").append(tag).toString();
                        TextItem item = new TextItem(title, tag, (byte)0);
                        menu.messageMenu.add(item);
                    }

                    // The separator goes in only when both lists are non-empty. With two tags and
                    // no URLs, the menu is just the two join items.
                    if(groupTags.size() != 0 && urls.size() != 0)
                        menu.messageMenu.add(new TextItem());
                    for(int i = 0; i < urls.size(); i++)
                    {
                        String url = urls.elementAt(i).toString();
                        String title = (new StringBuffer()).append(Translations.get("visit_website")).append(": ").append(url).toString();
                        TextItem item = new TextItem(title, url, (byte)0);
                        menu.messageMenu.add(item);
                    }

                }
                catch(UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            else
            if(message.getMimeType().startsWith("image/"))
                menu.messageMenu.add(menu.saveImageItem);
            else
            if(message.getMimeType().startsWith("audio/"))
                menu.messageMenu.add(menu.playAudioItem);
            // The advert item is appended after the type-specific items, whatever the MIME type.
            if(message.hasAdvert())
                menu.messageMenu.add(new TextItem(Translations.get("commandGoToAdvert"), message.advertUrl));
        }
    }

    public final void showNewVersionAlert()
    {
        // The second and third arguments are userEmail then userName, as stored by setUserEmail
        // and setUserName. Both are null if those were never called.
        AlertDialogs.showDialog(Translations.get("alertTitleNewVersion"), Translations.translateWithTwo("updateNewVersionConcat", userEmail, userName), display.getCurrentPanel(), 4, new BooleanListener(this));
    }

    public final CommandMenus getMenuScreen()
    {
        return menuScreen;
    }

    public final void showCaptured(byte data[], String defaultName)
    {
        getCaptureView().setImage(data, defaultName);
        pushPanel(getCaptureView(), true);
    }

    public final void showBlankPanel()
    {
        if(defaultPanel == null)
        {
            defaultPanel = new DebugPanel();
            display.addPanel(defaultPanel);
        }
        pushPanel(defaultPanel, true);
    }

    /**
     * Opens the conversation before showing the home panel, and pushes it only when it is not
     * already displayed. The group is marked active last.
     */
    public final void showGroup(Member service)
    {
        getHomePanel().openConversation(service);
        if(display.getCurrentPanel() != getHomePanel())
            pushPanel(getHomePanel(), true);
        GroupList.getInstance().setActive(service);
    }

    public final void showMessages()
    {
        pushPanel(getSearchPanel(), true);
    }

    public final void showSearch(String query)
    {
        JoinGroupScreen searchPanel;
        (searchPanel = getSearchPanel()).setQuery(query);
        pushPanel(searchPanel, true);
    }

    public final void showGroupsSearch(String query)
    {
        getGroupLookupPanel().setSearchText(query);
        getGroupLookupPanel().update();
        pushPanel(getGroupLookupPanel(), true);
    }

    public final void showFavorites()
    {
        User newUser = Context.getInstance().getCurrentUser();
        ProfileEditScreen profilePanel = getProfilePanel();
        profilePanel.header.setUser(newUser);
        ((MessageSink)profilePanel.content).setUser(newUser);
        pushPanel(getProfilePanel(), true);
    }

    /**
     * Built and registered with the display on first use. resetState nulls it, so a new instance
     * is built after an error or a closed session.
     */
    private ProfileEditScreen getProfilePanel()
    {
        if(profilePanel == null)
        {
            profilePanel = new ProfileEditScreen(this);
            display.addPanel(profilePanel);
        }
        return profilePanel;
    }

    public final void showSignup(Bridge bridge)
    {
        getSignupForm().setBridge(bridge);
        pushPanel(getSignupForm(), true);
    }

    /**
     * createGroupInfoPanel builds and registers a new panel on each call.
     */
    public final void showGroupInfo()
    {
        createGroupInfoPanel().reload();
        pushPanel(createGroupInfoPanel(), true);
    }

    /**
     * The form is laid out only once. The three choices are set to index 0 then, and are not reset
     * on later visits.
     */
    public final void showGroupCreator()
    {
        if(groupEditor == null)
        {
            groupEditor = new GroupCreateForm();
            GroupCreateForm editor = groupEditor;
            editor.addLabel(Translations.get("group_name"));
            editor.addTextField(editor.nameField);
            editor.languageChoice.setSelectedIndex(0);
            editor.categoryChoice.setSelectedIndex(0);
            editor.maturityChoice.setSelectedIndex(0);
            editor.addLabel(Translations.get("short_description"));
            editor.addTextField(editor.summaryField);
            editor.addLabel(Translations.get("description"));
            editor.addTextField(editor.descriptionField);
            editor.addLabel(Translations.get("language"));
            editor.append(editor.languageChoice);
            editor.addLabel(Translations.get("category"));
            editor.append(editor.categoryChoice);
            editor.addLabel(Translations.get("maturity"));
            editor.append(editor.maturityChoice);
            editor.append(editor.submitItem);
            editor.setSoftKeys(editor.menus.okItem, editor.menus.cancelItem);
            editor.setActionHandler((ActionHandler)editor);
            display.addPanel(groupEditor);
        }
        pushPanel(groupEditor, true);
    }

    /**
     * Clears inBackground, so the next onSessionReady goes to the main screen. The login form is
     * reset and the first tab selected before the panel is pushed.
     */
    public final void showHomeLogin()
    {
        inBackground = false;
        getHomeLoginPanel().loginForm.reset();
        HomeLoginScreen home;
        (home = getHomeLoginPanel()).loginForm.reset();
        home.tabs.selectTab(0);
        pushPanel(getHomeLoginPanel(), true);
    }

    /**
     * Sets inBackground, so the next onSessionReady shows the account list.
     */
    public final void showChatPanel()
    {
        inBackground = true;
        WelcomePanel welcome;
        (welcome = getWelcomePanel()).list.reload();
        welcome.list.doLayout();
        welcome.doLayout();
        pushPanel(getWelcomePanel(), true);
        // The wizard panel is removed from every history position, since removeElement drops only
        // the first match. It is also removed from the display. savedPanel is cleared so resume
        // cannot return to it. The field keeps the instance, and showWelcome registers it again.
        if(wizardPanel != null)
        {
            FirstRunPanel firstRun = wizardPanel;
            while(history.removeElement(firstRun)) ;
            display.removePanel(firstRun);
            savedPanel = null;
            System.gc();
        }
    }

    /**
     * The status is keyed by the progress string. showSyncing removes it only when given the same
     * string.
     */
    public final void postMessage(String progress)
    {
        MainScreen2 mainScr = getMainScreen();
        String s = progress;
        MainScreen2 mainScreen = mainScr;
        StringItem stringItem;
        (stringItem = new StringItem(Translations.get("synchronizing"), true)).setFocusable(false);
        mainScreen.tabs.addStatus(s, stringItem);
        mainScreen.tabs.update();
    }

    public final void showSyncing(String progress)
    {
        MainScreen2 mainScr = getMainScreen();
        String progressStr = progress;
        MainScreen2 mainScreenScreen = mainScr;
        mainScr.tabs.removeStatus(progressStr);
        mainScreenScreen.tabs.update();
        mainScreenScreen.refresh();
    }

    public final void showGroupsDialog(ChatListScreen groups, String initial)
    {
        getMainScreen().showDialog(groups, initial);
    }

    /**
     * Any login state other than -1, 5, 7 or 8 goes to the restart panel. Otherwise a configured
     * app goes to login, an unchecked keyboard gets a new warning panel, and anything else goes to
     * the welcome wizard.
     */
    public final void routeToStart()
    {
        int loginProgress;
        if((loginProgress = Context.getInstance().getLoginState()) != -1 && loginProgress != 8 && loginProgress != 5 && loginProgress != 7)
        {
            showRestartPanel();
            return;
        }
        if(AppSettings.isConfigured())
        {
            showHomeLogin();
            return;
        }
        if(!KeyboardManager.getInstance().isKeyboardChecked())
        {
            WizardScreen keyboardWarningPanel = new WizardScreen(Translations.get("wizardKeyboardPanelTitle"));
            display.addPanel(keyboardWarningPanel);
            pushPanel(keyboardWarningPanel, true);
        } else
        {
            showWelcome();
        }
    }

    public final void refreshPanel()
    {
        pushPanel(getMainScreen(), true);
    }

    /**
     * Showing the panel already on top of history neither pushes it again nor redisplays it.
     * Panels shown with addToHistory false become current and saved but are skipped when popping
     * back.
     */
    private void pushPanel(ViewStack view, boolean addToHistory)
    {
        if(history.size() > 0 && view == history.peek())
            return;
        if(addToHistory)
            history.push(view);
        display.showPanel(view);
        savedPanel = view;
    }

    /**
     * Topic panels on top of history are deactivated and detached from their container first, and
     * their topic is set to "".
     */
    public final void popPanels()
    {
        while(!history.empty() && history.peek() instanceof TopicPanel)
        {
            TopicPanel topic;
            (topic = (TopicPanel)history.pop()).topicView.active = false;
            topic.getContainer(0, false).remove(topic.topicView);
            topic.topicView.topic = "";
        }

        // Then every entry equal to the displayed panel is dropped, so the panel shown is the one
        // beneath. An empty history falls back to the main screen.
        while(!history.empty() && history.peek() == getCurrentPanel())
            history.pop();
        if(!history.empty())
            display.showPanel((ViewStack)history.peek());
        else
            display.showPanel(getMainScreen());
    }

    public final void showBrowse()
    {
        if(browsePanel == null)
        {
            browsePanel = new LocationSettingsScreen();
            display.addPanel(browsePanel);
        }
        pushPanel(browsePanel, true);
    }

    public final void showPolls()
    {
        if(topPanel == null)
        {
            topPanel = new ScrollBar2();
            display.addPanel(topPanel);
        }
        Screen2 panel;
        (panel = topPanel).initialize();
        pushPanel(panel, true);
    }

    public final void showAccountDetails(MessageSink group)
    {
        if(secondaryPanel == null)
        {
            secondaryPanel = new AccountDetailsScreen(group);
            display.addPanel(secondaryPanel);
        }
        Screen2 panel;
        (panel = secondaryPanel).initialize();
        pushPanel(panel, true);
    }

    public final void showPermissions()
    {
        if(permissionsPanel == null)
        {
            permissionsPanel = new LoadedServiceScreen();
            display.addPanel(permissionsPanel);
        }
        pushPanel(permissionsPanel, true);
    }

    public final void showBridgeDetails(Bridge bridge)
    {
        getContactDetailsPanel().setBridge(bridge);
        pushPanel(getContactDetailsPanel(), true);
    }

    /**
     * The bridge field and the name field are made read-only, and the first tab is selected each
     * time.
     */
    public final void showContactDetails(User contact)
    {
        Bridge bridge = contact.getBridge();
        getContactDetailsPanel().setBridge(bridge);
        ContactDetailsScreen details = getContactDetailsPanel();
        ContactEditor editor = details.editor;
        String name;
        // Fall back to the part of the address before '@' when there is no nickname
        if((name = contact.nickname.trim()) == null || name.length() == 0)
        {
            String address;
            // 64 is the character code of '@'. An address "name@host" gives "name".
            int atIndex = (address = contact.address).indexOf(64);
            name = address.substring(0, atIndex);
        }
        editor.user = contact;
        editor.nameField.setText(name);
        editor.setBridge(contact.getBridge());
        editor.bridgeField.setEditable(false);
        editor.nameField.setEditable(false);
        getContactDetailsPanel().tabs.selectTab(0);
        pushPanel(getContactDetailsPanel(), true);
    }

    public final void showServiceList(ServiceEntry entry, Vector items)
    {
        getServiceListPanel().setEntries(entry, items);
        pushPanel(getServiceListPanel(), true);
    }

    public final void showBlockList()
    {
        BlockedContactsForm form = new BlockedContactsForm(Translations.get("block_list"));
        display.addPanel(form);
        pushPanel(form, true);
    }

    public final void showCapture(DataCallback callback)
    {
        getCaptureView().initialize();
        getCaptureView().setCallback(callback);
        getCaptureView().reload();
        pushPanel(getCaptureView(), true);
    }

    /**
     * The previous map is cleared and any running loader is interrupted and cancelled before a new
     * one starts. This keeps an older request from filling the new view. Interrupt failures are
     * only printed.
     */
    public final void showLocation(PlaceInfo place)
    {
        LocationScreen locationScreen = getLocationPanel();
        locationScreen.mapView.setImage((Image)null);
        if(locationScreen.loader != null)
        {
            MapLoader loader;
            if((loader = locationScreen.loader).thread != null)
            {
                try
                {
                    loader.thread.interrupt();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            loader.cancel();
        }
        StringItem label = locationScreen.label;
        StringBuffer buffer = new StringBuffer();
        String address = place.address;
        String locality = place.locality;
        String region = place.region;
        // With address A, locality L and region R the label reads "A (near L), R". Without an
        // address it reads "L, R". Empty strings count as missing.
        if(address != null && address.length() > 0)
            buffer.append(address);
        if(locality != null && locality.length() > 0)
        {
            if(address != null && address.length() != 0)
            {
                buffer.append(" (near ");
                buffer.append(locality);
                buffer.append(")");
            } else
            {
                buffer.append(locality);
            }
        }
        if(region != null && region.length() > 0)
        {
            buffer.append(", ");
            buffer.append(region);
        }
        label.setValue((Object)buffer.toString());
        locationScreen.update();
        // A new loader is built for every place, sized to the map view's current width and height.
        locationScreen.loader = new MapLoader(locationScreen.mapView.getMapWidth(), locationScreen.mapView.getMapHeight(), place.latitude, place.longitude, locationScreen);
        pushPanel(getLocationPanel(), true);
    }

    public final void showRecord(DetailsRecord record)
    {
        if(recordPanel == null)
        {
            recordPanel = new RecordDetailsScreen();
            display.addPanel(recordPanel);
        }
        recordPanel.setRecord(record);
        pushPanel(recordPanel, true);
    }

    /**
     * Built once on first call and registered with the display last. resetState nulls it, which
     * causes a full rebuild. The tab bar is created before the soft keys and tabs, because those
     * read screen.menus and screen.tabs.
     */
    public final MainScreen2 getMainScreen()
    {
        if(this.mainScreen == null)
        {
            this.mainScreen = new MainScreen2(midlet, this);
            MainScreen2 screen;
            (screen = this.mainScreen).tabs = new TabBar();
            screen.menus = screen.owner.menus;
            PresenceMonitor.getInstance().addListener(screen);
            screen.softKeys = new SoftKeyBar();
            screen.softKeys.setCommands(screen.menus.getMainCommands());
            screen.setSoftKeyBar(screen.softKeys);
            ServicesTab servicesTab = new ServicesTab(screen.owner);
            servicesTab.serviceList = new ServiceListView(servicesTab.owner);
            servicesTab.serviceList.menu = servicesTab.serviceMenu;
            servicesTab.append(servicesTab.serviceHeader);
            // Each list sits under its expander header. The header is pointed at the list and
            // given the tab as owner.
            servicesTab.add(servicesTab.serviceList, 200);
            servicesTab.serviceHeader.setTarget(servicesTab.serviceList);
            ((Expander)servicesTab.serviceHeader).owner = servicesTab;
            servicesTab.contactList = new ContactListView(servicesTab.owner);
            servicesTab.append(servicesTab.contactHeader);
            servicesTab.add(servicesTab.contactList, 200);
            servicesTab.contactHeader.setTarget(servicesTab.contactList);
            ((Expander)servicesTab.contactHeader).owner = servicesTab;
            // The services tab listens for status, profile and roster changes from here on, and
            // nothing in this class removes those listeners.
            Context.getInstance().addStatusListener((StatusListener)servicesTab);
            ProfileCache.getInstance().addObserver(servicesTab);
            Context.getInstance().addRosterListener((RosterListener)servicesTab);
            MessagesTab messagesTab = new MessagesTab(screen.owner);
            ConversationManager conversations = GroupList.getInstance();
            // The messages tab is attached only if the conversation manager already has a view.
            if(conversations.view != null)
                conversations.view.attach(messagesTab);
            ContactsTab contactsTab = new ContactsTab();
            TabBar tabs = screen.tabs;
            tabs.groupsPanel.setPadding(0, 0);
            tabs.addTab(0L, servicesTab, "home", Images.load("/images/tab_icon_services.png"),
                    Images.load("/images/tab_icon_services_selected.png"));
            tabs.addTab(1L, messagesTab, "messages", Images.load("/images/tab_icon_messages.png"),
                    Images.load("/images/tab_icon_messages_selected.png"));
            Image contactsIcon = Images.load("/images/tab_icon_contacts.png");
            Image contactsSelectedIcon = Images.load("/images/tab_icon_contacts_selected.png");
            TabPage contactsPage;
            (contactsPage = new TabPage(contactsTab, (byte)0)).setOwner(tabs);
            contactsPage.doLayout();
            if(tabs.style != null)
                contactsPage.setStyle(tabs.style);
            ContactsTabEntry contactsEntry = new ContactsTabEntry(tabs, contactsPage, "contacts", contactsIcon, contactsSelectedIcon);
            ((TabContainer)tabs).entries.addElement(contactsEntry);
            // select runs only when the entry just added is the first one.
            if(((TabContainer)tabs).entries.size() == 1)
                tabs.select(tabs.current);
            tabs.updateTabs();
            Widget groupsContent = tabs.groupsPanel;
            Image groupsIcon = Images.load("/images/tab_icon_groups.png");
            Image groupsSelectedIcon = Images.load("/images/tab_icon_groups_selected.png");
            TabPage groupsPage;
            (groupsPage = new TabPage(groupsContent, (byte)0)).setOwner(tabs);
            groupsPage.doLayout();
            if(tabs.style != null)
                groupsPage.setStyle(tabs.style);
            GroupsTabEntry groupsEntry = new GroupsTabEntry(tabs, groupsPage, "groups", groupsIcon, groupsSelectedIcon);
            ((TabContainer)tabs).entries.addElement(groupsEntry);
            if(((TabContainer)tabs).entries.size() == 1)
                tabs.select(tabs.current);
            tabs.updateTabs();
            GroupList.getInstance().attachTabs(tabs);
            Widget footer;
            (footer = new Widget()).append(tabs.footer);
            footer.doLayout();
            tabs.groupsPanel.add(footer, -2);
            ((TabContainer)tabs).selectedIndex = 1;
            screen.header.searchField.setListener(new SearchHandler(screen));
            Widget content;
            (content = screen.getContainer(0, true)).setLayout(new FillLayout());
            content.add(screen.tabs, -1);
            Singleton.getInstance().addListener(screen);
            screen.setActionHandler((ActionHandler)screen);
            display.addPanel(this.mainScreen);
        }
        return this.mainScreen;
    }

    private ConversationListScreen getHomePanel()
    {
        if(homePanel == null)
            homePanel = new ConversationListScreen(this);
        return homePanel;
    }

    private HomeLoginScreen getHomeLoginPanel()
    {
        if(homeLoginPanel == null)
        {
            homeLoginPanel = new HomeLoginScreen(this);
            display.addPanel(homeLoginPanel);
        }
        return homeLoginPanel;
    }

    private WelcomePanel getWelcomePanel()
    {
        if(welcomePanel == null)
        {
            welcomePanel = new WelcomePanel(this);
            display.addPanel(welcomePanel);
        }
        return welcomePanel;
    }

    private LocationScreen getLocationPanel()
    {
        if(locationPanel == null)
        {
            locationPanel = new LocationScreen(this, context);
            display.addPanel(locationPanel);
        }
        return locationPanel;
    }

    private JoinGroupScreen getSearchPanel()
    {
        if(searchPanel == null)
        {
            searchPanel = new JoinGroupScreen();
            searchPanel.initialize();
            display.addPanel(searchPanel);
        }
        return searchPanel;
    }

    private GroupLookupScreen getGroupLookupPanel()
    {
        if(groupLookupPanel == null)
        {
            groupLookupPanel = new GroupLookupScreen();
            groupLookupPanel.initialize();
            display.addPanel(groupLookupPanel);
        }
        return groupLookupPanel;
    }

    private GroupInfoScreen createGroupInfoPanel()
    {
        groupInfoPanel = new GroupInfoScreen(this);
        display.addPanel(groupInfoPanel);
        groupInfoPanel.setActionHandler((ActionHandler)groupInfoPanel);
        return groupInfoPanel;
    }

    private BridgeSignupForm getSignupForm()
    {
        if(signupForm == null)
        {
            signupForm = new BridgeSignupForm();
            display.addPanel(signupForm);
        }
        return signupForm;
    }

    private ContactDetailsScreen getContactDetailsPanel()
    {
        if(contactDetailsPanel == null)
        {
            contactDetailsPanel = new ContactDetailsScreen();
            display.addPanel(contactDetailsPanel);
        }
        return contactDetailsPanel;
    }

    public final CaptureView getCaptureView()
    {
        if(captureView == null)
        {
            MidletHolder holder = this.midlet;
            String orientation = holder.midlet.getAppProperty("X-Pax-Capture-Orientation");
            String captureLocator;
            if((captureLocator = holder.midlet.getAppProperty("X-Pax-Image-Capture")) != null)
                CameraSupport.setLocator(2, (new StringBuffer()).append("capture://").append(captureLocator).toString());
            String forceNullSnapshot;
            if((forceNullSnapshot = holder.midlet.getAppProperty("X-Pax-Force-Null-Snapshot")) != null
                    && forceNullSnapshot.equals("true"))
                CameraSupport.forceNullSnapshot();
            CameraCaptureView cameraView = new CameraCaptureView(holder, this, orientation);
            ((Widget)cameraView).setEventListener((WidgetListener)cameraView);
            captureView = cameraView;
            display.addPanel(captureView);
        }
        return captureView;
    }

    private ServiceListScreen getServiceListPanel()
    {
        if(serviceListPanel == null)
        {
            serviceListPanel = new ServiceListScreen();
            display.addPanel(serviceListPanel);
        }
        return serviceListPanel;
    }

    /**
     * Returns null before init has supplied a display.
     */
    public final ViewStack getCurrentPanel()
    {
        if(display == null)
            return null;
        return display.getCurrentPanel();
    }

    /**
     * A new restart panel is built each time, scrolled to the top and kept out of history, so
     * popPanels never returns to it.
     */
    public final void showRestartPanel()
    {
        RestartPanel restartPanel = new RestartPanel();
        display.addPanel(restartPanel);
        restartPanel.scrollTo(0, 0);
        pushPanel(restartPanel, false);
    }

    /**
     * The old main screen's listener and action handler are removed before it is dropped, so it
     * stops receiving events. History is emptied, and the nulled panels are rebuilt on next use.
     * The group details panel is kept, with only its details reset.
     */
    private void resetState()
    {
        if(this.mainScreen != null)
        {
            MainScreen2 mainPanel = this.mainScreen;
            Singleton.getInstance().removeListener(mainPanel);
            mainPanel.removeActionHandler((ActionHandler)mainPanel);
        }
        inBackground = false;
        history.removeAllElements();
        browsePanel = null;
        aboutPanel = null;
        this.mainScreen = null;
        signupForm = null;
        profilePanel = null;
        groupInfoPanel = null;
        if(groupDetailsPanel != null)
            groupDetailsPanel.details.reset();
        advertPanel = null;
        reportPanel = null;
        searchPanel = null;
        groupLookupPanel = null;
        homePanel = null;
        GroupList.getInstance().reset();
    }

    /**
     * All three reset the state, then show login. The error dialogs are attached to the login
     * panel.
     */
    public final void showError()
    {
        resetState();
        showHomeLogin();
        AlertDialogs.showDialog(Translations.get("error"), Translations.get("connectivityGhosted"), getHomeLoginPanel(), 0, null);
    }

    public final void onSessionClosed()
    {
        resetState();
        showHomeLogin();
    }

    public final void onError(String error)
    {
        resetState();
        showHomeLogin();
        AlertDialogs.showDialog(Translations.get("error"), error, getHomeLoginPanel(), 0, null);
    }

    /**
     * The configuration is marked and saved before the UI switches, so routeToStart takes the
     * login path from then on.
     */
    public final void onSessionReady()
    {
        AppSettings.markConfigured();
        AppSettings.save();
        ProfileStore.getInstance().refresh();
        if(inBackground)
        {
            if(accountPanel == null)
            {
                accountPanel = new MainTabs(this);
                display.addPanel(accountPanel);
            }
            MainTabs accounts;
            (accounts = accountPanel).createNew = false;
            accounts.accountList.reload();
            pushPanel(accountPanel, true);
            inBackground = false;
        } else
        {
            refreshPanel();
        }
        // The alert appears only on the first session after markSynced has set updateAvailable.
        if(!started && updateAvailable)
            showNewVersionAlert();
        started = true;
    }

    /**
     * Requires accountPanel, which only onSessionReady builds while inBackground is set. A new
     * login form is built and registered on each call.
     */
    public final void showLoginPanel()
    {
        WelcomeForm loginPanel;
        if(!accountPanel.createNew)
        {
            User lastUser = accountPanel.accountList.getSelectedUser();
            loginPanel = new WelcomeForm(lastUser);
        } else
        {
            loginPanel = new WelcomeForm();
        }
        display.addPanel(loginPanel);
        pushPanel(loginPanel, true);
    }

    /**
     * A null user shows the panel with whatever it last held. Otherwise the old user is
     * unsubscribed before the switch, so its updates stop reaching this screen.
     */
    public final void showPersonalChat(User userContact)
    {
        if(aboutPanel == null)
        {
            aboutPanel = new MainScreen(this);
            display.addPanel(aboutPanel);
        }
        MainScreen panel = aboutPanel;
        User anotherUser = userContact;
        MainScreen aboutScreen = panel;
        if(anotherUser != null)
        {
            if(aboutScreen.user != null)
                ProfileCache.getInstance().unsubscribe(aboutScreen.user, aboutScreen);
            aboutScreen.user = anotherUser;
            // Tab 1 is removed and added back only for non-system accounts. The first tab is then
            // selected.
            aboutScreen.tabs.removeTab(1L);
            if(!aboutScreen.user.isSystemAccount())
                aboutScreen.tabs.addTab(1L, aboutScreen.aboutView, Translations.get("about_me"));
            aboutScreen.tabs.selectTab(0);
            ProfileForm profile;
            (profile = aboutScreen.profileForm).nameLabel.setText("");
            profile.statusLabel.setText("");
            profile.moodLabel.setText("");
            profile.detailsLabel.setText("");
            aboutScreen.aboutView.initialize();
            aboutScreen.aboutView.setUser(aboutScreen.user);
            aboutScreen.profileForm.setUser(aboutScreen.user);
            if(!aboutScreen.user.isSystemAccount())
            {
                TrackerBase tracker = ProfileCache.getInstance();
                long contactId = aboutScreen.user.userId;
                TrackerBase trackerBase = tracker;
                // A fresh profile is requested only for non-system accounts, and only when a
                // fetcher exists.
                if(tracker.fetcher != null)
                    trackerBase.fetcher.request(contactId);
            }
            ProfileCache.getInstance().subscribe(aboutScreen.user, aboutScreen);
        }
        pushPanel(aboutPanel, true);
    }

    /**
     * Resets the configuration, so routeToStart will not take the login path until a session is
     * ready again. The same wizard instance is registered again on each call.
     */
    public final void showWelcome()
    {
        AppSettings.resetConfiguration();
        if(wizardPanel == null)
            wizardPanel = new FirstRunPanel(Translations.translateWithOne("wizardWelcomePanelTitle", "Chatterly"));
        FirstRunPanel firstRun = wizardPanel;
        display.addPanel(firstRun);
        pushPanel(firstRun, true);
    }

    public final void setInBackground()
    {
        inBackground = true;
    }

    public final void showEventList(Product product, long parentId)
    {
        PurchaseScreen activePanel;
        // Product types 3 and 1 use the subscription panel, and all others use the purchase panel.
        // Both panels are kept, and the product is set on whichever one is shown.
        boolean showSubscriptions = product.type == 3 || product.type == 1;
        if(showSubscriptions)
        {
            if(subscriptionPanel == null)
            {
                subscriptionPanel = new AccountExtendPrompt();
                display.addPanel(subscriptionPanel);
            }
            activePanel = subscriptionPanel;
        } else
        {
            if(purchasePanel == null)
            {
                purchasePanel = new PurchaseScreen();
                display.addPanel(purchasePanel);
            }
            activePanel = purchasePanel;
        }
        activePanel.setProduct(product, parentId);
        pushPanel(activePanel, true);
    }

    /**
     * The topic panel is kept out of history. Each call deactivates the previous view, puts a new
     * TopicView with the requested topic into the container and starts loading it.
     */
    public final void openTopicByName(String topicName)
    {
        if(newTopicPanel == null)
        {
            newTopicPanel = new TopicPanel();
            display.addPanel(newTopicPanel);
        }
        TopicPanel topicPanel = newTopicPanel;
        topicPanel.topicName = topicName;
        if(topicPanel.topicView != null)
            topicPanel.topicView.topic = topicName;
        pushPanel(topicPanel, false);
        if(topicPanel.topicView != null)
            topicPanel.topicView.active = false;
        topicPanel.topicView = new TopicView();
        topicPanel.topicView.topic = topicPanel.topicName;
        topicPanel.getContainer(0, false).add(topicPanel.topicView, 100);
        topicPanel.topicView.load();
        topicPanel.update();
    }

    public final void showGroupDetails(Group group)
    {
        if(groupDetailsPanel == null)
        {
            groupDetailsPanel = new GroupPropertiesForm();
            display.addPanel(groupDetailsPanel);
        }
        GroupPropertiesForm details;
        (details = groupDetailsPanel).setGroup(group);
        pushPanel(details, true);
    }

    /**
     * Matching ignores case and the first match wins. With no match, a search runs for the
     * lowercased name.
     */
    public final void openGroupByName(String groupName)
    {
        String lowerName = groupName.toLowerCase();
        Group groups[] = Singleton.getInstance().getGroups();
        for(int i = 0; i < groups.length; i++)
        {
            if(groups[i].name.toLowerCase().equals(lowerName))
            {
                showGroup((Member)groups[i]);
                return;
            }
        }

        showSearch(lowerName);
    }

    public final void showAdvert()
    {
        if(advertPanel == null)
        {
            advertPanel = new GroupSearchScreen();
            display.addPanel(advertPanel);
        }
        pushPanel(advertPanel, true);
    }

    /**
     * The model gets the response and notifies before the panel is shown.
     */
    public final void showReport(SearchResponse searchResponse)
    {
        SearchResultsPanel reportPanel;
        SearchModel reportModel;
        (reportModel = (reportPanel = getReportPanel()).list.model).setResponse(searchResponse);
        reportModel.notifyChanged();
        pushPanel(reportPanel, true);
    }

    public final SearchResultsPanel getReportPanel()
    {
        if(reportPanel == null)
        {
            reportPanel = new SearchResultsPanel(new SearchModel());
            display.addPanel(reportPanel);
        }
        return reportPanel;
    }

    /**
     * A contact without a bridge shows "Chatterly" as the service. Otherwise the label takes the
     * registry entry's name for the bridge type.
     */
    public final void showComposer(User toContact, String initialText)
    {
        if(composerPanel == null)
        {
            composerPanel = new InviteRequestForm();
            display.addPanel(composerPanel);
        }
        InviteRequestForm form = composerPanel;
        User fxContact = toContact;
        InviteRequestForm composerForm = form;
        form.selectedContact = fxContact;
        Bridge bridge;
        if((bridge = fxContact.getBridge()) == null)
        {
            composerForm.serviceLabel.setText("Chatterly");
        } else
        {
            int type = bridge == null ? -1 : bridge.type;
            ServiceEntry entry = ServiceRegistry.getInstance().lookup(type);
            composerForm.serviceLabel.setText(entry.name);
        }
        composerForm.contactLabel.setText(fxContact.getDisplayName());
        composerForm.sendItem.setEnabled(true);
        form.messageField.setText(initialText);
        pushPanel(form, true);
    }

    /**
     * Picker and file browser are kept out of history. They receive their callback or acceptor
     * before being shown.
     */
    public final void showItemPicker(DataCallback callback, FileAcceptor acceptor)
    {
        if(itemPicker == null)
        {
            itemPicker = new MediaMenu();
            display.addPanel(itemPicker);
        }
        MediaMenu picker;
        (picker = itemPicker).callback = callback;
        picker.acceptor = acceptor;
        pushPanel(picker, false);
    }

    public final void showChoicePanel(FileAcceptor uploader)
    {
        if(choicePanel == null)
        {
            choicePanel = new FileBrowser();
            display.addPanel(choicePanel);
        }
        FileBrowser chooser;
        (chooser = choicePanel).setAcceptor(uploader);
        pushPanel(chooser, false);
    }

    public final void showDetails(Group group)
    {
        if(detailsPanel == null)
            detailsPanel = new ChangePasswordForm();
        ChangePasswordForm details;
        (details = detailsPanel).group = group;
        pushPanel(details, true);
    }

    /**
     * Selects the fourth tab (index 3), then brings the main screen forward.
     */
    public final void showProfileView()
    {
        getMainScreen().tabs.selectTab(3);
        refreshPanel();
    }

    /**
     * Static accessors that set or read private state for other classes. Each setter returns the
     * value it stored.
     */
    static boolean markSynced(MainController controller)
    {
        return controller.updateAvailable = true;
    }

    static String setSessionToken(MainController controller, String token)
    {
        return controller.sessionToken = token;
    }

    static String setUserName(MainController controller, String name)
    {
        return controller.userName = name;
    }

    static String setUserEmail(MainController controller, String email)
    {
        return controller.userEmail = email;
    }

    static MidletHolder getMidlet(MainController controller)
    {
        return controller.midlet;
    }

    static String getSessionTokenOf(MainController controller)
    {
        return controller.sessionToken;
    }

}
