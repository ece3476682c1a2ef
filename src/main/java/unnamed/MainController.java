/*
 * Runs the application's screens on a single canvas as one shared controller. It builds most
 * panels lazily, registers them with the canvas, and keeps a history stack that pushPanel fills
 * and popPanels unwinds. Connection callbacks (session ready, closed, error, refresh) clear the
 * cached panels and history, then route to the login or main screen. buildMenu rebuilds the root,
 * chat, contact, status and message menus from whatever the current panel and the main screen's
 * focus chain point at. init must run first, because every show method uses the canvas it stores.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Stack;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

/**
 * Registered in init as a connection listener, so onRefresh, onSessionClosed, onError and
 * onSessionReady arrive here.
 */
public final class MainController
    implements ConnectionListener3
{

    /**
     * Created eagerly when the class loads. The private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final MainController instance = new MainController();
    /**
     * Set by init. Every panel is added to it with addPanel before showPanel shows it, and
     * getCurrentPanel returns null while it is unset.
     */
    private PanelCanvas display;
    private CommandMenus menuScreen;
    private SettingsHolder context;
    private MidletHolder midlet;
    /**
     * Holds the panels pushed with addToHistory true, the most recent on top. pushPanel never
     * pushes the panel already on top, popPanels unwinds it, and resetState empties it.
     */
    private final Stack history = new Stack();
    /**
     * Becomes true at the end of the first onSessionReady, so that method offers the new-version
     * alert only on its first run.
     */
    private boolean started;
    /**
     * Set by showChatPanel and setInBackground, and cleared by showHomeLogin, resetState and
     * onSessionReady. onSessionReady reads it to choose between the getting-started form and the
     * main screen.
     */
    private boolean inBackground;
    private ConversationListScreen homePanel;
    private MainScreen2 mainScreen;
    private MainTabs homeLoginPanel;
    private WelcomePanel welcomePanel;
    private GroupCreateForm groupEditor;
    private JoinGroupForm searchPanel;
    private SearchResultsPanel groupLookupPanel;
    private GroupPropertiesForm groupInfoPanel;
    private RegisterScreen signupForm;
    private GettingStartedForm profilePanel;
    private ContactsScreen contactDetailsPanel;
    private LoadedServiceScreen permissionsPanel;
    private RegisterScreen serviceListPanel;
    private IdentityForm recordPanel;
    private LocationSettingsScreen browsePanel;
    private ImageScreen locationPanel;
    private LocationPickerScreen topPanel;
    private LocationPickerScreen secondaryPanel;
    /**
     * The panel last shown through pushPanel, or the one captured by pause. resume shows it again,
     * and falls back to the main screen when showChatPanel has cleared it.
     */
    private ViewStack savedPanel;
    private MainScreen aboutPanel;
    private MediaTransfer captureView;
    private DebugPanel defaultPanel;
    private MainTabs accountPanel;
    private AccountPromptScreen wizardPanel;
    private PurchaseScreen purchasePanel;
    private AccountExtendPrompt subscriptionPanel;
    private ProfileForm newTopicPanel;
    private GroupPropertiesForm groupDetailsPanel;
    private GroupSearchScreen advertPanel;
    private SearchResultsPanel reportPanel;
    private InviteRequestForm composerPanel;
    private MediaMenu itemPicker;
    private FileBrowser choicePanel;
    private SymbolTable symbolTable;
    private SettingsScreen settingsPanel;
    private ChangePasswordForm detailsPanel;
    /**
     * Set only through markSynced. Together with started, it decides whether onSessionReady shows
     * the new-version alert.
     */
    private boolean updateAvailable;
    /**
     * Written and read only through the static accessors at the end of the class.
     */
    private String sessionToken;
    private String userName;
    /**
     * userEmail and userName are the two values substituted into the new-version alert text.
     */
    private String userEmail;

    private MainController()
    {
        // No panel or listener is set up here; that happens in init, which needs the canvas and
        // midlet.
        inBackground = false;
    }

    public static MainController getInstance()
    {
        return instance;
    }

    /**
     * Call once, before any show method. It stores the collaborators, registers this controller
     * and its filters with the shared context, and creates the first conversation panel.
     * getHomePanel builds that panel again after resetState has dropped it.
     */
    public final void init(MidletHolder delegateMIDlet, PanelCanvas display, SettingsHolder settingsContext, CommandMenus menuScreen)
    {
        this.menuScreen = menuScreen;
        this.display = display;
        midlet = delegateMIDlet;
        context = settingsContext;
        // From this point on, connection events for the session are delivered to this instance.
        Context.getInstance().addConnectionListener(this);
        ScrollingTextThread.getInstance().setCanvas(display);
        ErrorDispatcher.register(this);
        // Menu commands on the canvas pass through a filter that holds a reference back to this
        // controller.
        display.commandFilter = new MenuCommandFilter(this);
        Context.getInstance().addActionRelay(new ActionRelay(this));
        homePanel = new ConversationListScreen(this);
        display.addPanel(homePanel);
    }

    /**
     * Called when the application returns to the foreground. It shows the panel recorded by pause
     * or pushPanel, or the main screen when none is recorded, and then repaints whichever panel is
     * current.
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
        getCurrentPanel().repaint();
    }

    /**
     * Records the current panel before the application goes to the background, so resume can
     * restore it.
     */
    public final void pause()
    {
        savedPanel = getCurrentPanel();
        (new StringBuffer()).append("Going to background. Panel saved=").append(savedPanel.getClass().getName()).toString();
    }

    public final void openUrl(String url, boolean quitAfter) throws ConnectionNotFoundException
    {
        try
        {
            if(!url.startsWith("http://") && !url.startsWith("https://"))
                url = (new StringBuffer()).append("http://").append(url).toString();
            // platformRequest returns true when the MIDlet must exit before the request can be
            // handled. In that case, or whenever quitAfter is set, quit runs.
            if(midlet.midlet.platformRequest(url) || quitAfter)
                quit();
        }
        catch(ConnectionNotFoundException ex)
        {
            // Only ConnectionNotFoundException reaches the caller. Any other exception ends the
            // call without quitting.
            throw ex;
        }
        catch(Exception ex) { }
    }

    public final PanelCanvas getDisplay()
    {
        return display;
    }

    /**
     * Saves the current profile, if there is one, and then ends the application.
     */
    public final void quit()
    {
        ContactController presence = Context.getInstance();
        UserProfile2 profile;
        if((profile = UserProfile2.getCurrent()) != null)
            profile.flush();
        // A logged-in session is disconnected first. A progress panel is shown, and a
        // DestroyTimerTask is scheduled 1200 ms later on a new Timer thread.
        if(presence.isLoggedIn())
        {
            Context.getInstance().disconnect();
            VersionItem progressPanel = new VersionItem(false, AppSettings2.getUserAgent());
            display.addPanel(progressPanel);
            display.showPanel(progressPanel);
            Timer t = new Timer();
            t.schedule(new DestroyTimerTask(this), 1200L);
        } else
        {
            // With no session to close, the MIDlet ends at once.
            midlet.midlet.notifyDestroyed();
        }
    }

    /**
     * Rebuilds the command menus on every call. The selected group comes from the current panel,
     * the selected contact and service come from the main screen's focus chain, and the selected
     * message comes from the open chat tab.
     */
    public final void buildMenu()
    {
        ViewStack currentPanel = getCurrentPanel();
        GroupSummary currentGroup = null;
        // currentGroup stays null unless the panel on screen provides a room.
        if(currentPanel instanceof RoomProvider)
            currentGroup = ((RoomProvider)currentPanel).getRoom();
        // Follow the focus chain of the main screen down to the first contact item
        Component userWidget = getMainScreen();
        User currentUser;
        // The walk stops at the first ContactListItem. It yields null once the chain runs out
        // without one, and the main screen itself is never tested.
        while(true)
        {
            if((userWidget = userWidget.getFocusChild()) == null)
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
        Component serviceWidget = getMainScreen();
        Bridge service;
        while(true)
        {
            if((serviceWidget = serviceWidget.getFocusChild()) == null)
            {
                service = null;
                break;
            }
            if(serviceWidget instanceof HomeScreen)
            {
                // The service is whatever the services tab's pending page has selected, which can
                // itself be null.
                service = ((HomeScreen)serviceWidget).pendingPage.getSelected();
                break;
            }
        }
        // The message comes from the chat panel's selected item.
        Message message = getHomePanel().chatTabs.getSelectedContent() != null ? ((ChatScreen)getHomePanel().chatTabs.getSelectedContent()).chatList.getSelectedEntry() : null;
        // The menu is null when no chat tab is selected, and in that case the message menu is left
        // untouched further down.
        CommandMenus menu = menuScreen;
        // The main menu is cleared and refilled on every call. No-argument MenuCommand entries are
        // placed between groups of items.
        menu.rootMenu.clearSubCommands();
        menu.rootMenu.addSubCommand(menu.signOutCommand);
        menu.rootMenu.addSubCommand(new MenuCommand());
        menu.rootMenu.addSubCommand(menu.settingsCommand);
        menu.rootMenu.addSubCommand(menu.aboutCommand);
        menu.rootMenu.addSubCommand(menu.helpCommand);
        menu.rootMenu.addSubCommand(new MenuCommand());
        menu.rootMenu.addSubCommand(menu.feedbackCommand);
        menu.rootMenu.addSubCommand(new MenuCommand());
        // The last root item depends on the session: logged-in users get the service editor,
        // everyone else gets sign-in.
        if(Context.getInstance().isLoggedIn())
            menu.rootMenu.addSubCommand(menu.editServiceCommand);
        else
            menu.rootMenu.addSubCommand(menu.signInCommand);
        if(currentGroup != null)
        {
            // Membership means the group is found in SharedGroupDirectory's list by id and kind.
            // Members get leave and info items, others get join, and both get invite.
            boolean isAMember = SharedGroupDirectory.getInstance().findById(currentGroup.getId(), currentGroup.getBridgeId()) != null;
            menu.chatMenu.clearSubCommands();
            // A filled chat menu gets sort order 3840, and the unknown branch gives 240. The
            // contact and status menus use the same pair.
            menu.chatMenu.setSortOrder(3840);
            menu.chatMenu.setLabel(currentGroup.getDisplayName());
            if(isAMember)
            {
                menu.chatMenu.addSubCommand(menu.groupChatCommand);
                menu.chatMenu.addSubCommand(menu.leaveGroupCommand);
                menu.chatMenu.addSubCommand(new MenuCommand());
                menu.chatMenu.addSubCommand(menu.groupPropertiesCommand);
                menu.chatMenu.addSubCommand(new MenuCommand());
            } else
            {
                menu.chatMenu.addSubCommand(menu.joinCommand);
            }
            menu.chatMenu.addSubCommand(menu.inviteMenu);
        } else
        {
            // With no group, the chat menu is emptied and labelled with the translated "unknown".
            menu.chatMenu.clearSubCommands();
            menu.chatMenu.setSortOrder(240);
            menu.chatMenu.setLabel(Translations.translate("unknown"));
        }
        if(currentUser != null)
        {
            menu.contactMenu.clearSubCommands();
            menu.contactMenu.setSortOrder(3840);
            menu.contactMenu.setLabel(currentUser.getDisplayName());
            // Private chat is offered only when the contact is not personal.
            if(!currentUser.isPersonal())
                menu.contactMenu.addSubCommand(menu.privateChatCommand);
            if(currentGroup != null)
            {
                menu.contactMenu.addSubCommand(new MenuCommand());
                GroupContact contact;
                // activeRole is the selected user's role in this group, looked up by group id,
                // kind and user id. It is null when the directory has no such contact.
                NamedOption activeRole = (contact = SharedGroupDirectory.getInstance().getContact(currentGroup.getId(), currentGroup.getBridgeId(), currentUser.getId())) != null ? contact.getAdminFlags() : null;
                MenuCommand groupMenuItem = menu.adminCommand;
                // Roles are compared by reference with the ActionMapper constants. The matching
                // label gets a "* " prefix, so a moderator sees "* " plus the translated "mod",
                // while the admin, silence and ban labels stay plain.
                if(activeRole == ActionMapper.ADMIN)
                    groupMenuItem.setLabel((new StringBuffer()).append("* ").append(Translations.translate("admin")).toString());
                else
                    groupMenuItem.setLabel(Translations.translate("admin"));
                groupMenuItem = menu.modCommand;
                if(activeRole == ActionMapper.MODERATOR)
                    groupMenuItem.setLabel((new StringBuffer()).append("* ").append(Translations.translate("mod")).toString());
                else
                    groupMenuItem.setLabel(Translations.translate("mod"));
                groupMenuItem = menu.silenceCommand;
                if(activeRole == ActionMapper.SILENCED)
                    groupMenuItem.setLabel((new StringBuffer()).append("* ").append(Translations.translate("silence")).toString());
                else
                    groupMenuItem.setLabel(Translations.translate("silence"));
                groupMenuItem = menu.banCommand;
                if(activeRole == ActionMapper.BANNED)
                    groupMenuItem.setLabel((new StringBuffer()).append("* ").append(Translations.translate("ban")).toString());
                else
                    groupMenuItem.setLabel(Translations.translate("ban"));
                // myRole comes from a second lookup with the same three arguments, and it drives
                // the highlight flags below.
                GroupContact myContact = SharedGroupDirectory.getInstance().getContact(currentGroup.getId(), currentGroup.getBridgeId(), currentUser.getId());
                NamedOption myRole = myContact != null ? myContact.getAdminFlags() : null;
                // Each moderation command takes its sort order from getAccessLevel for its action,
                // group and user. Kick gets a sort order but no star and no highlight.
                menu.adminCommand.setSortOrder(CommandMenus.getAccessLevel(ActionMapper.ADMIN, currentGroup, currentUser));
                menu.adminCommand.setHighlighted(myRole == ActionMapper.ADMIN);
                menu.contactMenu.addSubCommand(menu.adminCommand);
                menu.modCommand.setSortOrder(CommandMenus.getAccessLevel(ActionMapper.MODERATOR, currentGroup, currentUser));
                menu.modCommand.setHighlighted(myRole == ActionMapper.MODERATOR);
                menu.contactMenu.addSubCommand(menu.modCommand);
                menu.silenceCommand.setSortOrder(CommandMenus.getAccessLevel(ActionMapper.SILENCED, currentGroup, currentUser));
                menu.silenceCommand.setHighlighted(myRole == ActionMapper.SILENCED);
                menu.contactMenu.addSubCommand(menu.silenceCommand);
                menu.kickCommand.setSortOrder(CommandMenus.getAccessLevel(ActionMapper.KICKED, currentGroup, currentUser));
                menu.contactMenu.addSubCommand(menu.kickCommand);
                menu.banCommand.setSortOrder(CommandMenus.getAccessLevel(ActionMapper.BANNED, currentGroup, currentUser));
                menu.banCommand.setHighlighted(myRole == ActionMapper.BANNED);
                menu.contactMenu.addSubCommand(menu.banCommand);
            }
            // Contacts that are not personal get an add-contact entry. A personal, writable
            // contact gets delete, but only when no group is in view.
            if(!currentUser.isPersonalContact())
            {
                menu.contactMenu.addSubCommand(new MenuCommand());
                menu.contactMenu.addSubCommand(menu.addContactCommand);
            } else
            if(currentGroup == null && !currentUser.isReadOnly())
                menu.contactMenu.addSubCommand(menu.deleteCommand);
            // Read-only contacts get neither entry. Otherwise isPersonal picks unblock, and
            // everyone else gets block after a separator.
            if(!currentUser.isReadOnly())
                if(!currentUser.isPersonal())
                {
                    menu.contactMenu.addSubCommand(new MenuCommand());
                    menu.contactMenu.addSubCommand(menu.blockContactCommand);
                } else
                {
                    menu.contactMenu.addSubCommand(menu.unblockContactCommand);
                }
            menu.contactMenu.addSubCommand(new MenuCommand());
            menu.contactMenu.addSubCommand(menu.viewCommand);
            // The location entry needs a location that has coordinates.
            if(currentUser.location != null && currentUser.location.hasCoordinates)
                menu.contactMenu.addSubCommand(menu.locationCommand);
        } else
        {
            menu.contactMenu.clearSubCommands();
            menu.contactMenu.setSortOrder(240);
            menu.contactMenu.setLabel(Translations.translate("unknown"));
        }
        ServiceEntry bridge;
        // The status menu is filled only when a service is selected and the session controller has
        // an entry for its bridge type. serviceOptionsCommand is added only when that entry is not
        // read-only.
        if(service != null && (bridge = SharedSessionController.getInstance().getItem((int) service.bridgeType)) != null)
        {
            menu.contactStatusMenu.setLabel(service.getDisplayName());
            menu.contactStatusMenu.setSortOrder(3840);
            menu.contactStatusMenu.clearSubCommands();
            menu.contactStatusMenu.addSubCommand(menu.offlineStatusCommand);
            menu.contactStatusMenu.addSubCommand(new MenuCommand());
            menu.contactStatusMenu.addSubCommand(menu.onlineStatusCommand);
            menu.contactStatusMenu.addSubCommand(menu.awayStatusCommand);
            menu.contactStatusMenu.addSubCommand(menu.busyStatusCommand);
            menu.contactStatusMenu.addSubCommand(menu.invisibleStatusCommand);
            menu.contactStatusMenu.addSubCommand(new MenuCommand());
            menu.contactStatusMenu.addSubCommand(menu.editServiceMenuCommand);
            menu.contactStatusMenu.addSubCommand(new MenuCommand());
            if(!bridge.isReadOnly())
                menu.contactStatusMenu.addSubCommand(menu.serviceOptionsCommand);
            menu.contactStatusMenu.addSubCommand(menu.removeServiceCommand);
            // Offline always gets 15. The other status and service commands get 15 while the
            // service is connected and 240 otherwise, and removeServiceCommand keeps whatever
            // order it already had.
            menu.offlineStatusCommand.setSortOrder(15);
            menu.awayStatusCommand.setSortOrder(service.isConnected() ? 15 : 240);
            menu.onlineStatusCommand.setSortOrder(service.isConnected() ? 15 : 240);
            menu.busyStatusCommand.setSortOrder(service.isConnected() ? 15 : 240);
            menu.invisibleStatusCommand.setSortOrder(service.isConnected() ? 15 : 240);
            menu.editServiceMenuCommand.setSortOrder(service.isConnected() ? 15 : 240);
            menu.serviceOptionsCommand.setSortOrder(service.isConnected() ? 15 : 240);
        } else
        {
            // With no usable service, only the label and sort order change here.
            menu.contactStatusMenu.setLabel(Translations.translate("unknown"));
            menu.contactStatusMenu.setSortOrder(240);
        }
        if(message != null)
        {
            menu.messageMenu.clearSubCommands();
            // The prefix of message.text selects the entries. For text, the payload is decoded as
            // UTF-8 and scanned twice, once for bracketed tags and once for URLs.
            if(message.text.startsWith("text/"))
                try
                {
                    Vector groupTags = CommandMenus.extractBracketedTags(new String(message.getData(), "UTF-8"));
                    Vector urls = CommandMenus.extractUrls(new String(message.getData(), "UTF-8"));
                    for(int i = 0; i < groupTags.size(); i++)
                    {
                        String tag = groupTags.elementAt(i).toString();
                        String title = (new StringBuffer()).append(Translations.translate("join_group")).append(": ").append(tag).toString();
                        // Each tag becomes an entry titled with the translated "join group", then
                        // ": " and the tag, and the tag itself is the command's argument.
                        MenuCommand item = new MenuCommand(title, tag, (byte)0);
                        menu.messageMenu.addSubCommand(item);
                    }

                    // A separator goes between the tag entries and the URL entries only when both
                    // lists have items.
                    if(groupTags.size() != 0 && urls.size() != 0)
                        menu.messageMenu.addSubCommand(new MenuCommand());
                    for(int i = 0; i < urls.size(); i++)
                    {
                        String url = urls.elementAt(i).toString();
                        String title = (new StringBuffer()).append(Translations.translate("visit_website")).append(": ").append(url).toString();
                        MenuCommand item = new MenuCommand(title, url, (byte)0);
                        menu.messageMenu.addSubCommand(item);
                    }

                }
                catch(UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            else
            if(message.text.startsWith("image/"))
                menu.messageMenu.addSubCommand(menu.saveImageCommand);
            else
            if(message.text.startsWith("audio/"))
                menu.messageMenu.addSubCommand(menu.playCommand);
            // The advert entry depends only on the attachment name being set, whatever the message
            // type.
            if(message.attachmentName != null)
                menu.messageMenu.addSubCommand(new MenuCommand(Translations.translate("commandGoToAdvert"), message.attachmentName));
        }
    }

    /**
     * Shows the alert over the panel currently on the canvas, with the stored email and name
     * substituted into the translated text. ReconnectListener receives the response.
     */
    public final void showNewVersionAlert()
    {
        AlertDialogs.showAlert(Translations.translate("alertTitleNewVersion"), Translations.translateWithTwo("updateNewVersionConcat", userEmail, userName), display.getCurrentPanel(), 4, new ReconnectListener(this));
    }

    public final CommandMenus getMenuScreen()
    {
        return menuScreen;
    }

    /**
     * The captured bytes and suggested name are handed to the capture view before it is shown.
     */
    public final void showCaptured(byte data[], String defaultName)
    {
        getCaptureView().sendFile(data, defaultName);
        pushPanel(getCaptureView(), true);
    }

    /**
     * The blank panel is built and registered on first use, then reused.
     */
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
     * Opens the conversation in the conversation panel and pushes that panel only when it is not
     * already on screen. It then marks the group as updated in GroupList.
     */
    public final void showGroup(Member service)
    {
        getHomePanel().openChat(service);
        if(display.getCurrentPanel() != getHomePanel())
            pushPanel(getHomePanel(), true);
        GroupList.getInstance().markUpdated(service);
    }

    /**
     * Shows the join-group form with whatever group name it already holds.
     */
    public final void showMessages()
    {
        pushPanel(getSearchPanel(), true);
    }

    /**
     * Prefills the join-group form with the query before showing it.
     */
    public final void showSearch(String query)
    {
        JoinGroupForm searchPanel;
        (searchPanel = getSearchPanel()).setGroupName(query);
        pushPanel(searchPanel, true);
    }

    /**
     * Shows the search results page and runs the given search from its first page.
     */
    public final void submitForm(ProgressListener search)
    {
        SearchResultsPanel searchPanel = getReportPanel();
        // The search behaviour is set before advanceSearch, so the first page fetched belongs to
        // the new search.
        searchPanel.results.searchState.setSearchBehaviour(search);
        searchPanel.results.searchState.advanceSearch();
        pushPanel(searchPanel, true);
    }

    /**
     * Only an exact-name match in the group directory is listed. An unknown name gives an empty
     * list with a count of 0.
     */
    public final void showGroupsSearch(String query)
    {
        Vector found = new Vector();
        GroupSummary group = SharedGroupDirectory.getInstance().getGroupByName(query);
        if(group != null)
            found.addElement(group);
        getGroupLookupPanel().results.onItemsChanged(found, found.size());
        pushPanel(getGroupLookupPanel(), true);
    }

    public final void showFavorites()
    {
        GettingStartedForm profilePanel = getProfilePanel();
        // The form is reloaded from the stored profile on every call, so it shows the current
        // values. onSessionReady reaches this method for a new account.
        profilePanel.profileForm.loadFromProfile();
        pushPanel(getProfilePanel(), true);
    }

    /**
     * Built and registered on first use, like the other lazy getters here. resetState sets the
     * field back to null, so the next call builds a fresh form.
     */
    private GettingStartedForm getProfilePanel()
    {
        if(profilePanel == null)
        {
            profilePanel = new GettingStartedForm(this);
            display.addPanel(profilePanel);
        }
        return profilePanel;
    }

    /**
     * Fills the sign-up form from the session controller's entry for the bridge's type, passing
     * null for the item list.
     */
    public final void showSignup(Bridge bridge)
    {
        getSignupForm().populateForm(SharedSessionController.getInstance().getItem((int) bridge.bridgeType), null);
        pushPanel(getSignupForm(), true);
    }

    /**
     * A new properties form is made on each call. It receives the room only when the panel on
     * screen provides one.
     */
    public final void showGroupInfo()
    {
        ViewStack current = getCurrentPanel();
        GroupPropertiesForm panel = createGroupInfoPanel();
        if(current instanceof RoomProvider)
            panel.setGroup(((RoomProvider)current).getRoom());
        pushPanel(panel, true);
    }

    /**
     * The creator form is built once. It gets label and field pairs for name, short description,
     * description, language, category and maturity, followed by the hide-chat choice.
     */
    public final void showGroupCreator()
    {
        if(groupEditor == null)
        {
            groupEditor = new GroupCreateForm();
            GroupCreateForm editor = groupEditor;
            editor.createListItem(Translations.translate("group_name"));
            editor.addField(editor.nameField);
            // The choices are reset to their first entry only while the form is being built. Later
            // calls show the last selections.
            editor.languageChoice.setSelectedIndex(0);
            editor.categoryChoice.setSelectedIndex(0);
            editor.adultChoice.setSelectedIndex(0);
            editor.createListItem(Translations.translate("short_description"));
            editor.addField(editor.descriptionField);
            editor.createListItem(Translations.translate("description"));
            editor.addField(editor.rulesField);
            editor.createListItem(Translations.translate("language"));
            editor.appendChild(editor.languageChoice);
            editor.createListItem(Translations.translate("category"));
            editor.appendChild(editor.categoryChoice);
            editor.createListItem(Translations.translate("maturity"));
            editor.appendChild(editor.adultChoice);
            editor.appendChild(editor.hideChatChoice);
            // Create and back are bound, and the form handles its own actions.
            editor.bindCommands(editor.menus.createCommand, editor.menus.backCommand);
            editor.addActionListener(editor);
            display.addPanel(groupEditor);
        }
        pushPanel(groupEditor, true);
    }

    /**
     * Leaves the inBackground mode and opens the login tabs on their first tab.
     */
    public final void showHomeLogin()
    {
        inBackground = false;
        getHomeLoginPanel().loginPage.refreshMenu();
        MainTabs home;
        (home = getHomeLoginPanel()).loginPage.refreshMenu();
        home.tabs.selectTab(0);
        pushPanel(getHomeLoginPanel(), true);
    }

    /**
     * Marks the next onSessionReady as a new-account start, then shows the welcome panel. If a
     * first-run panel exists, it is taken out of history and off the canvas.
     */
    public final void showChatPanel()
    {
        inBackground = true;
        WelcomePanel welcome;
        (welcome = getWelcomePanel()).validate();
        pushPanel(getWelcomePanel(), true);
        if(wizardPanel != null)
        {
            AccountPromptScreen firstRun = wizardPanel;
            while(history.removeElement(firstRun)) ;
            display.removePanel(firstRun);
            // Clearing savedPanel makes resume show the main screen instead of the removed panel.
            savedPanel = null;
            System.gc();
        }
    }

    /**
     * Adds a non-focusable "synchronizing" line to the main screen's tabs, keyed by progress.
     * showSyncing with the same key removes it.
     */
    public final void postMessage(String progress)
    {
        MainScreen2 mainScr = getMainScreen();
        PathEntry stringItem;
        (stringItem = new PathEntry(Translations.translate("synchronizing"), true)).setFocusable(false);
        mainScr.tabs.addStatus(progress, stringItem);
        mainScr.tabs.validate();
    }

    /**
     * Removes the status line that postMessage added under this key, then lays out and repaints
     * the main screen.
     */
    public final void showSyncing(String progress)
    {
        MainScreen2 mainScr = getMainScreen();
        mainScr.tabs.removeStatus(progress);
        mainScr.tabs.validate();
        mainScr.repaint();
    }

    public final void showGroupsDialog(ChatListScreen groups, String initial)
    {
        getMainScreen().showDialog(groups, initial);
    }

    /**
     * Chooses the first screen. The login state is checked first, then whether the wizard has been
     * shown, then whether the keyboard has been checked.
     */
    public final void routeToStart()
    {
        int loginProgress;
        // States -1, 8, 5 and 7 pass through. Any other value, for example 3, shows the restart
        // panel and stops.
        if((loginProgress = Context.getInstance().getLoginState()) != -1 && loginProgress != 8 && loginProgress != 5 && loginProgress != 7)
        {
            showRestartPanel();
            return;
        }
        if(AppSettings.isWizardShown())
        {
            showHomeLogin();
            return;
        }
        // The keyboard warning is a new panel on each call. Once the keyboard has been checked,
        // the welcome wizard is shown instead.
        if(!KeyboardManager.getInstance().isKeyboardChecked())
        {
            WizardScreen keyboardWarningPanel = new WizardScreen(Translations.translate("wizardKeyboardPanelTitle"));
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
     * Does nothing, not even a redraw, when the view is already on top of history. Otherwise it
     * optionally pushes the view, shows it and records it for resume. Views shown with false never
     * enter history, so popPanels returns past them.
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
     * Goes back one step. Topic panels on top of history are first dropped, with their headers
     * detached and cleared. Then every entry equal to the panel on screen is popped, and the new
     * top is shown, or the main screen when history is empty.
     */
    public final void popPanels()
    {
        while(!history.empty() && history.peek() instanceof ProfileForm)
        {
            ProfileForm topic;
            (topic = (ProfileForm)history.pop()).header.active = false;
            topic.getChild(0, false).removeChild(topic.header);
            topic.header.topic = "";
        }

        // With history holding the main screen and settings, and settings on screen, settings is
        // popped and the main screen shown. If the screen shows a panel pushed without history,
        // nothing is popped and the top entry is shown again.
        while(!history.empty() && history.peek() == getCurrentPanel())
            history.pop();
        if(!history.empty())
            display.showPanel((ViewStack)history.peek());
        else
            display.showPanel(getMainScreen());
    }

    /**
     * The browse panel is built once and then reused.
     */
    public final void showBrowse()
    {
        if(browsePanel == null)
        {
            browsePanel = new LocationSettingsScreen();
            display.addPanel(browsePanel);
        }
        pushPanel(browsePanel, true);
    }

    /**
     * A MessageSender is built once into topPanel. Its menu is rebuilt on every call, before the
     * panel is shown.
     */
    public final void showPolls()
    {
        if(topPanel == null)
        {
            topPanel = new MessageSender();
            display.addPanel(topPanel);
        }
        LocationPickerScreen panel;
        (panel = topPanel).buildMenu();
        pushPanel(panel, true);
    }

    /**
     * The profile argument is used only when the panel is first built. Later calls reuse that
     * panel and just rebuild its menu.
     */
    public final void showAccountDetails(Screen profile)
    {
        if(secondaryPanel == null)
        {
            secondaryPanel = new MessageSink(profile);
            display.addPanel(secondaryPanel);
        }
        LocationPickerScreen panel;
        (panel = secondaryPanel).buildMenu();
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

    /**
     * Points the contact details panel at the bridge and shows it.
     */
    public final void showBridgeDetails(Bridge bridge)
    {
        getContactDetailsPanel().onBridge(bridge);
        pushPanel(getContactDetailsPanel(), true);
    }

    /**
     * Fills the details panel's contact editor with the contact, its bridge and a display name. It
     * makes both fields unfocusable and opens the first tab.
     */
    public final void showContactDetails(User contact)
    {
        Bridge bridge = contact.getBridge();
        getContactDetailsPanel().onBridge(bridge);
        ContactsScreen details = getContactDetailsPanel();
        InviteForm editor = details.contactList;
        String name;
        // Fall back to the part of the address before '@' when there is no nickname
        if((name = contact.nickname.trim()) == null || name.length() == 0)
        {
            String address;
            // 64 is the character code of '@'. An address "name@host" gives "name", and one
            // without '@' is taken whole.
            int atIndex = (address = contact.username).indexOf(64);
            name = atIndex < 0 ? address : address.substring(0, atIndex);
        }
        editor.user = contact;
        editor.contactIdField.setText(name);
        editor.setBridge(contact.getBridge());
        editor.serviceField.setFocusable(false);
        editor.contactIdField.setFocusable(false);
        getContactDetailsPanel().menu.selectTab(0);
        pushPanel(getContactDetailsPanel(), true);
    }

    /**
     * The service-list form is a RegisterScreen separate from the sign-up form.
     */
    public final void showServiceList(ServiceEntry entry, Vector items)
    {
        getServiceListPanel().populateForm(entry, items);
        pushPanel(getServiceListPanel(), true);
    }

    /**
     * A new block-list form is built and registered on each call.
     */
    public final void showBlockList()
    {
        BlockedContactsForm form = new BlockedContactsForm(Translations.translate("block_list"));
        display.addPanel(form);
        pushPanel(form, true);
    }

    /**
     * The own account's nickname and status message: a new form each time, which starts with the
     * own values (showRecord shows a gateway identity's).
     */
    public final void showIdentity()
    {
        IdentityForm form = new IdentityForm();
        display.addPanel(form);
        pushPanel(form, true);
    }

    /**
     * The capture view gets onConnected, the callback and onDisconnected in that order, and is
     * shown afterwards.
     */
    public final void showCapture(DataCallback callback)
    {
        getCaptureView().onConnected();
        getCaptureView().handleEvent(callback);
        getCaptureView().onDisconnected();
        pushPanel(getCaptureView(), true);
    }

    /**
     * Clears the old map image. If a previous map loader exists, its thread is interrupted and
     * load is called on it, and then the address label is rebuilt.
     */
    public final void showLocation(GeoPoint place)
    {
        ImageScreen locationScreen = getLocationPanel();
        locationScreen.imageView.setImage((Image)null);
        if(locationScreen.header != null)
        {
            MapImageLoader loader;
            if((loader = locationScreen.header).loaderThread != null)
            {
                try
                {
                    loader.loaderThread.interrupt();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            loader.load();
        }
        PathEntry label = locationScreen.bottomBar;
        StringBuffer buffer = new StringBuffer();
        // The place's snippet, phone and url fields serve as the address, locality and region
        // parts of the label.
        String address = place.snippet;
        String locality = place.phone;
        String region = place.url;
        // With address A, locality L and country R the label reads "A (near L), R". Without an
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
        label.setText(buffer.toString());
        // The layout is validated before the image view's width and height are read for the new
        // loader.
        locationScreen.validate();
        locationScreen.header = new MapImageLoader(locationScreen.imageView.getWidth(), locationScreen.imageView.getHeight(), place.latitude, place.longitude, locationScreen);
        pushPanel(getLocationPanel(), true);
    }

    /**
     * Unlike showIdentity, this reuses one identity form and refreshes it from the given bridge on
     * every call.
     */
    public final void showRecord(Bridge record)
    {
        if(recordPanel == null)
        {
            recordPanel = new IdentityForm();
            display.addPanel(recordPanel);
        }
        recordPanel.updateFromIdentity(record);
        pushPanel(recordPanel, true);
    }

    /**
     * The main screen is built on first use and on the first use after resetState. It gets a tab
     * panel and soft keys, four tabs, and the group directory's listener with the current groups
     * replayed through onGroupAdded. Only then is it registered with the canvas.
     */
    public final MainScreen2 getMainScreen()
    {
        if(this.mainScreen == null)
        {
            this.mainScreen = new MainScreen2(midlet, this);
            MainScreen2 screen;
            (screen = this.mainScreen).tabs = new TabPanel();
            screen.softKeys = new CommandMenu();
            // The soft keys carry the menus' built root menu and the exit command.
            screen.softKeys.setCommands(screen.menus.buildMenu(), screen.menus.exitCommand);
            screen.setOverlay(screen.softKeys);
            HomeScreen servicesTab = new HomeScreen(screen.owner);
            // Each list sits under its section label: the services (the own account first), then
            // the location.
            servicesTab.pendingPage = new PlaylistScreen(servicesTab.app);
            servicesTab.pendingPage.menus = servicesTab.settings;
            servicesTab.appendChild(servicesTab.servicesItem);
            servicesTab.insertChild(servicesTab.pendingPage, 200);
            servicesTab.servicesItem.addChild(servicesTab.pendingPage);
            servicesTab.servicesItem.container = servicesTab;
            servicesTab.homeModel = new LocationScreen(servicesTab.app);
            servicesTab.appendChild(servicesTab.locationItem);
            servicesTab.insertChild(servicesTab.homeModel, 200);
            servicesTab.locationItem.addChild(servicesTab.homeModel);
            servicesTab.locationItem.container = servicesTab;
            // The services tab listens for status and roster changes from here on, and nothing in
            // this class removes those listeners.
            Context.getInstance().addStatusListener(servicesTab);
            Context.getInstance().addRosterListener(servicesTab);
            ActiveChatsList messagesTab = new ActiveChatsList(screen.owner);
            // The messages tab hears of each conversation opened or closed.
            GroupList.getInstance().conversationStore.enqueueEvent(messagesTab);
            ChatListScreen2 contactsTab = new ChatListScreen2();
            Component groupsTab = screen.groups;
            TabPanel tabs = screen.tabs;
            tabs.setGap(0, 0);
            // The tab ids run from 0 for home, through messages and contacts, to 3 for groups,
            // which is the id showProfileView selects.
            tabs.insertTabWithIcons(0L, servicesTab, "home", GraphicsUtil.loadImage("/images/tab_icon_services.png"),
                    GraphicsUtil.loadImage("/images/tab_icon_services_selected.png"));
            tabs.insertTabWithIcons(1L, messagesTab, "messages", GraphicsUtil.loadImage("/images/tab_icon_messages.png"),
                    GraphicsUtil.loadImage("/images/tab_icon_messages_selected.png"));
            tabs.insertTabWithIcons(2L, contactsTab, "contacts", GraphicsUtil.loadImage("/images/tab_icon_contacts.png"),
                    GraphicsUtil.loadImage("/images/tab_icon_contacts_selected.png"));
            tabs.insertTabWithIcons(3L, groupsTab, "groups", GraphicsUtil.loadImage("/images/tab_icon_groups.png"),
                    GraphicsUtil.loadImage("/images/tab_icon_groups_selected.png"));
            // The contacts tab is the one selected when the screen is first built.
            tabs.selectTab(2);
            Component content;
            (content = screen.getChild(0, true)).setNavigator(new FormLayout());
            content.insertChild(screen.tabs, -1);
            SharedGroupDirectory.getInstance().addListener(screen);
            screen.addActionListener(screen);
            GroupSummary[] groups = SharedGroupDirectory.getInstance().getGroups();
            // The directory may return null, and the loop condition covers that case.
            for(int i = 0; groups != null && i < groups.length; i++)
                screen.onGroupAdded(groups[i]);
            display.addPanel(this.mainScreen);
        }
        return this.mainScreen;
    }

    private ConversationListScreen getHomePanel()
    {
        // Built again after a sign-out, and registered with the canvas as init does.
        if(homePanel == null)
        {
            homePanel = new ConversationListScreen(this);
            display.addPanel(homePanel);
        }
        return homePanel;
    }

    /**
     * The login tabs are built once per session. resetState does not clear this field.
     */
    private MainTabs getHomeLoginPanel()
    {
        if(homeLoginPanel == null)
        {
            homeLoginPanel = new MainTabs(this);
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

    private ImageScreen getLocationPanel()
    {
        if(locationPanel == null)
        {
            locationPanel = new ImageScreen(this, context);
            display.addPanel(locationPanel);
        }
        return locationPanel;
    }

    /**
     * createContent runs once, right after construction, before the first registration.
     */
    private JoinGroupForm getSearchPanel()
    {
        if(searchPanel == null)
        {
            searchPanel = new JoinGroupForm();
            searchPanel.createContent();
            display.addPanel(searchPanel);
        }
        return searchPanel;
    }

    /**
     * Owns its own SearchController, separate from the report panel's.
     */
    private SearchResultsPanel getGroupLookupPanel()
    {
        if(groupLookupPanel == null)
        {
            groupLookupPanel = new SearchResultsPanel(new SearchController());
            display.addPanel(groupLookupPanel);
        }
        return groupLookupPanel;
    }

    /**
     * Builds a new properties form on each call, registers it, makes it its own action listener,
     * and replaces the field.
     */
    private GroupPropertiesForm createGroupInfoPanel()
    {
        groupInfoPanel = new GroupPropertiesForm();
        display.addPanel(groupInfoPanel);
        groupInfoPanel.addActionListener(groupInfoPanel);
        return groupInfoPanel;
    }

    private RegisterScreen getSignupForm()
    {
        if(signupForm == null)
        {
            signupForm = new RegisterScreen();
            display.addPanel(signupForm);
        }
        return signupForm;
    }

    private ContactsScreen getContactDetailsPanel()
    {
        if(contactDetailsPanel == null)
        {
            contactDetailsPanel = new ContactsScreen();
            display.addPanel(contactDetailsPanel);
        }
        return contactDetailsPanel;
    }

    /**
     * Built on first use as a media player screen. It takes the orientation from an application
     * property, which getAppProperty returns as null when it is not set, and it listens to its own
     * pointer events.
     */
    public final MediaTransfer getCaptureView()
    {
        if(captureView == null)
        {
            MidletHolder holder = this.midlet;
            String orientation = holder.midlet.getAppProperty("X-Pax-Capture-Orientation");
            MediaPlayerScreen cameraView = new MediaPlayerScreen(holder, this, orientation);
            cameraView.addPointerListener(cameraView);
            captureView = cameraView;
            display.addPanel(captureView);
        }
        return captureView;
    }

    private RegisterScreen getServiceListPanel()
    {
        if(serviceListPanel == null)
        {
            serviceListPanel = new RegisterScreen();
            display.addPanel(serviceListPanel);
        }
        return serviceListPanel;
    }

    /**
     * Null before init has set the canvas.
     */
    public final ViewStack getCurrentPanel()
    {
        if(display == null)
            return null;
        return display.getCurrentPanel();
    }

    /**
     * A new connecting screen is made on each call and kept out of history, so popPanels never
     * returns to it.
     */
    public final void showRestartPanel()
    {
        ConnectingScreen restartPanel = new ConnectingScreen();
        display.addPanel(restartPanel);
        restartPanel.validate();
        pushPanel(restartPanel, false);
    }

    /**
     * Unhooks the main screen from the directory, from its own actions and from the canvas. It
     * then clears history, drops the listed cached panels so their getters build fresh ones, and
     * deletes every conversation. Panels held in fields not nulled here are kept.
     */
    private void resetState()
    {
        if(this.mainScreen != null)
        {
            MainScreen2 mainPanel = this.mainScreen;
            SharedGroupDirectory.getInstance().removeListener(mainPanel);
            mainPanel.removeActionListener(mainPanel);
            display.removePanel(mainPanel);
        }
        inBackground = false;
        history.removeAllElements();
        browsePanel = null;
        aboutPanel = null;
        this.mainScreen = null;
        signupForm = null;
        profilePanel = null;
        groupInfoPanel = null;
        advertPanel = null;
        reportPanel = null;
        searchPanel = null;
        groupLookupPanel = null;
        homePanel = null;
        GroupList.getInstance().deleteAllConversations();
    }

    /**
     * After a reset, the login tabs are shown with an error alert over them.
     */
    public final void onRefresh()
    {
        resetState();
        showHomeLogin();
        AlertDialogs.showAlert(Translations.translate("error"), Translations.translate("connectivityGhosted"), getHomeLoginPanel(), 0, null);
    }

    /**
     * A closed session returns to the login tabs without an alert.
     */
    public final void onSessionClosed()
    {
        resetState();
        showHomeLogin();
    }

    /**
     * Like onRefresh, but the alert shows the given error text.
     */
    public final void onError(String error)
    {
        resetState();
        showHomeLogin();
        AlertDialogs.showAlert(Translations.translate("error"), error, getHomeLoginPanel(), 0, null);
    }

    /**
     * Records that the wizard has been shown, clears the stored settings and enables the profile.
     * It then shows the getting-started form for a new account or the main screen otherwise.
     */
    public final void onSessionReady()
    {
        AppSettings.setWizardShown();
        AppSettings.clearAll();
        UserProfile2.getCurrent().enableProfile();
        if(inBackground)
        {
            // A new account starts with the getting-started form, then the account details.
            showFavorites();
            inBackground = false;
        } else
        {
            refreshPanel();
        }
        // The alert needs both an update flagged through markSynced and this being the first ready
        // session.
        if(!started && updateAvailable)
            showNewVersionAlert();
        started = true;
    }

    /**
     * The account details after the getting-started form: after Next they carry what the form
     * holds. A new panel is built and registered on each call.
     */
    public final void showLoginPanel()
    {
        WelcomeForm loginPanel;
        // The form's values are passed on only when the getting-started form exists and a gender
        // has been chosen.
        if(profilePanel != null && profilePanel.genderSelected)
            loginPanel = new WelcomeForm(profilePanel.profileForm.applyToProfile());
        else
            loginPanel = new WelcomeForm();
        display.addPanel(loginPanel);
        pushPanel(loginPanel, true);
    }

    /**
     * Reuses one profile panel. When a contact is given, the panel switches listeners to it,
     * resets and reloads its views, and asks the tracker's listener to refresh writable contacts.
     * A null contact shows the panel unchanged.
     */
    public final void showPersonalChat(User userContact)
    {
        if(aboutPanel == null)
        {
            aboutPanel = new MainScreen(this);
            display.addPanel(aboutPanel);
        }
        MainScreen panel = aboutPanel;
        if(userContact != null)
        {
            // The contact listener is registered by removeContactListener and dropped by
            // addContactListener.
            if(panel.currentContact != null)
                SharedContactManager.getInstance().addContactListener(panel.currentContact, panel);
            panel.currentContact = userContact;
            // Tab 1 is always removed and put back only for writable contacts, so read-only
            // contacts get no about tab.
            panel.menu.removeTabById(1L);
            if(!panel.currentContact.isReadOnly())
                panel.menu.insertTab(1L, panel.aboutView, Translations.translate("about_me"));
            panel.menu.selectTab(0);
            ProfileForm2 profile;
            (profile = panel.identityView).alias.setText("");
            profile.nickname.setText("");
            profile.statusMessage.setText("");
            profile.identity.setText("");
            panel.aboutView.reset();
            panel.aboutView.loadProfile(panel.currentContact);
            panel.identityView.bindUser(panel.currentContact);
            if(!panel.currentContact.isReadOnly())
            {
                TrackerBase tracker = SharedContactManager.getInstance();
                long contactId = panel.currentContact.id;
                if(tracker.listener != null)
                    tracker.listener.refresh(contactId);
            }
            SharedContactManager.getInstance().removeContactListener(panel.currentContact, panel);
        }
        pushPanel(aboutPanel, true);
    }

    /**
     * Resets the configuration, then shows the first-run panel. The panel is built once but
     * registered again on every call, because showChatPanel removes it from the canvas.
     */
    public final void showWelcome()
    {
        AppSettings.resetConfiguration();
        if(wizardPanel == null)
            wizardPanel = new AccountPromptScreen(Translations.translateWithOne("wizardWelcomePanelTitle", "Chatterly"));
        AccountPromptScreen firstRun = wizardPanel;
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
        // Product types 3 and 1 use the subscription panel, and any other type, for example 2,
        // uses the purchase panel. Both panels are built on first use.
        boolean showSubscriptions = product.productTypeId == 3 || product.productTypeId == 1;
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
        activePanel.showProduct(product, parentId);
        pushPanel(activePanel, true);
    }

    /**
     * The topic panel is kept out of history. Each call deactivates the previous view, puts a new
     * one with the requested topic into the container and starts loading it. The purchase and
     * group creation forms show their progress in it.
     */
    public final void openTopicByName(String topicName)
    {
        if(newTopicPanel == null)
        {
            newTopicPanel = new ProfileForm();
            display.addPanel(newTopicPanel);
        }
        ProfileForm topicPanel = newTopicPanel;
        topicPanel.title = topicName;
        if(topicPanel.header != null)
            topicPanel.header.topic = topicName;
        // Shown without entering history. popPanels detects topic panels by type instead.
        pushPanel(topicPanel, false);
        // The view put in before goes, as popPanels' loop takes it out: each view fills the panel,
        // so one left in hid the newer.
        if(topicPanel.header != null)
        {
            topicPanel.header.active = false;
            topicPanel.getChild(0, false).removeChild(topicPanel.header);
        }
        topicPanel.header = new ProfileHeader();
        topicPanel.header.topic = topicPanel.title;
        // The new header goes into the first child at position 100 and starts loading before
        // layout.
        topicPanel.getChild(0, false).insertChild(topicPanel.header, 100);
        topicPanel.header.load();
        topicPanel.validate();
    }

    /**
     * A properties form kept apart from the one createGroupInfoPanel builds, reused across calls.
     */
    public final void showGroupDetails(GroupSummary group)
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
     * Matches names without regard to case. A query of "Chess" finds a group named "chess", and
     * with no match the lowercased name goes to the join-group search.
     */
    public final void openGroupByName(String groupName)
    {
        String lowerName = groupName.toLowerCase();
        GroupSummary groups[] = SharedGroupDirectory.getInstance().getGroups();
        for(int i = 0; i < groups.length; i++)
        {
            if(groups[i].name.toLowerCase().equals(lowerName))
            {
                showGroup(groups[i]);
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
     * The response vector and its size go straight to the report panel.
     */
    public final void showReport(Vector searchResponse)
    {
        SearchResultsPanel reportPanel;
        (reportPanel = getReportPanel()).onItemsChanged(searchResponse, searchResponse.size());
        pushPanel(reportPanel, true);
    }

    /**
     * Shared by submitForm and showReport, and cleared by resetState.
     */
    public final SearchResultsPanel getReportPanel()
    {
        if(reportPanel == null)
        {
            reportPanel = new SearchResultsPanel(new SearchController());
            display.addPanel(reportPanel);
        }
        return reportPanel;
    }

    /**
     * Reuses one composer. It stores the recipient, labels the service from the bridge's session
     * entry or a fixed name when there is no bridge, and then enables sending with the given text.
     */
    public final void showComposer(User toContact, String initialText)
    {
        if(composerPanel == null)
        {
            composerPanel = new InviteRequestForm();
            display.addPanel(composerPanel);
        }
        InviteRequestForm form = composerPanel;
        form.selectedContact = toContact;
        Bridge bridge;
        if((bridge = toContact.getBridge()) == null)
        {
            form.serviceLabel.setText("Chatterly");
        } else
        {
            int type = bridge == null ? -1 : (int) bridge.bridgeType;
            ServiceEntry entry = SharedSessionController.getInstance().getItem(type);
            form.serviceLabel.setText(entry.name);
        }
        form.contactLabel.setText(toContact.getDisplayName());
        form.sendItem.setEnabled(true);
        form.messageField.setText(initialText);
        pushPanel(form, true);
    }

    /**
     * The callback and acceptor are stored on the picker before it is shown, and the picker stays
     * out of history.
     */
    public final void showItemPicker(DataCallback callback, FileAcceptor acceptor)
    {
        if(itemPicker == null)
        {
            itemPicker = new MediaMenu();
            display.addPanel(itemPicker);
        }
        MediaMenu picker;
        (picker = itemPicker).cameraScreen = callback;
        picker.fileScreen = acceptor;
        pushPanel(picker, false);
    }

    /**
     * The settings panel is built once with this controller and reused, even across resetState.
     */
    public final void showSettings()
    {
        if(settingsPanel == null)
        {
            settingsPanel = new SettingsScreen(this);
            display.addPanel(settingsPanel);
        }
        pushPanel(settingsPanel, true);
    }

    /**
     * Shows the symbol table; the symbol chosen goes into the given text field.
     */
    public final void showFeed(Widget2 field)
    {
        if(symbolTable == null)
        {
            symbolTable = new SymbolTable();
            display.addPanel(symbolTable);
        }
        symbolTable.setOutput(field);
        // Kept out of history, so going back skips the symbol table.
        pushPanel(symbolTable, false);
    }

    /**
     * The file browser is reused, and each call replaces its listener. It is shown without
     * entering history.
     */
    public final void showChoicePanel(FileAcceptor uploader)
    {
        if(choicePanel == null)
        {
            choicePanel = new FileBrowser();
            display.addPanel(choicePanel);
        }
        FileBrowser chooser;
        (chooser = choicePanel).setListener(uploader);
        pushPanel(chooser, false);
    }

    /**
     * The form is created on first use and gets the group as its target on every call.
     */
    public final void showDetails(GroupSummary group)
    {
        if(detailsPanel == null)
            detailsPanel = new ChangePasswordForm();
        ChangePasswordForm details;
        (details = detailsPanel).target = group;
        pushPanel(details, true);
    }

    /**
     * Selects tab 3, the groups tab, before showing the main screen.
     */
    public final void showProfileView()
    {
        getMainScreen().tabs.selectTab(3);
        refreshPanel();
    }

    /**
     * The assignment sets updateAvailable and returns the value it assigns, true.
     */
    static boolean markSynced(MainController controller)
    {
        return controller.updateAvailable = true;
    }

    /**
     * Each static setter returns the value it has just stored.
     */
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

    /**
     * Gives other classes of the package access to the stored midlet.
     */
    static MidletHolder getMidlet(MainController controller)
    {
        return controller.midlet;
    }

    /**
     * Returns the token last stored by setSessionToken, or null before that.
     */
    static String getSessionTokenOf(MainController controller)
    {
        return controller.sessionToken;
    }

}
