/*
 * Acts as the home screen: it matches main-menu command events against a CommandSet and dispatches
 * each to a screen, a dialog or a session action through the AppController. As a GroupListener it
 * mirrors group additions, removals, refreshes and filter changes into mainPanel. The add-contact
 * and join-group forms are cached on the controller, and the create-group form on this screen;
 * each is built once and afterwards only shown. Status commands store the chosen status in the
 * current account profile, then either update the live session or connect with the saved
 * credentials.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Home screen: handles the main menu commands and group and connection events.
 */
public final class MainMenuScreen extends ViewStack implements CommandListener2, GroupListener {
   
   /**
    * Tab panel for the group tabs; every group callback here reads it.
    */
   public GroupListScreen mainPanel;
   /**
    * onCommand matches commands by identity against these fields.
    */
   public CommandSet commandSet;
   public final AppController context;
   /**
    * backCommand pauses the MIDlet through this holder.
    */
   private final MidletHolder midlet;
   public MenuBuilder menuScreen;
   public MenuScreen commandBar;
   public Image headerImage; 
   
   private SessionManager userSession;
   /**
    * Used only by clearCacheCommand, to clear its store.
    */
   public MediaCache settingsManager;
   private StatusBar titleBar;
   /**
    * Built on the first createGroupCommand and reused afterwards.
    */
   private GroupCreationScreen groupCreationScreen;
   
   /**
    * mainPanel, commandSet and headerImage are not set here. They must be assigned before commands
    * or events arrive.
    */
   public MainMenuScreen(final MidletHolder midlet, final AppController context) {
      super();
      this.userSession = SessionManager.getInstance();
      this.settingsManager = MediaCache.getInstance();
      this.titleBar = StatusBar.getInstance();
      this.midlet = midlet;
      this.context = context;
   }
   
   /**
    * Each new group gets its own PresenceScreen, whose tabs are created before it is added under
    * the group's label.
    */
   public final void onGroupAdded(final KeyedEntries group) {
      final PresenceScreen tabPanel = new PresenceScreen(this.context, group);
      tabPanel.createTabs();
      this.mainPanel.addGroup(group.getLabel(), tabPanel);
      this.mainPanel.validate();
   }
   /**
    * The panel is pointed at the removed group's label through showGroupFilter, then revalidated.
    */
   public final void onGroupRemoved(final KeyedEntries currentItem) {
      this.mainPanel.showGroupFilter(currentItem.getLabel());
      this.mainPanel.validate();
   }
   /**
    * In flat mode, every tab after the first two (home, contacts) is removed. Otherwise the group
    * map is emptied, no group is shown, and the group menu gets the empty map.
    */
   public final void onRefresh() {
      if (this.mainPanel.flatMode) {
         // Counts down from the last tab to index 2, so each removal leaves the indices still to
         // be visited unchanged.
         for (int i = this.mainPanel.getTabCount() - 1; i > 1; --i) {
            this.mainPanel.removeTabAt(i);
         }
         this.mainPanel.focusChildAt(0);
         this.mainPanel.validate();
      }
      else {
         final OrderedMap groups = this.mainPanel.groups;
         // Both the order vector and the map are emptied, so the OrderedMap stays consistent
         // before the group menu is rebuilt from it.
         groups.order.removeAllElements();
         groups.map.clear();
         this.mainPanel.showGroup((String)null);
         this.mainPanel.groupMenu.setItems(this.mainPanel.groups);
      }
   }
   public final void onFilterChanged(final String group) {
      this.mainPanel.showGroupFilter(group);
      this.mainPanel.validate();
   }
   
   public final void onStatus(final String s) {
      
   }
   
   /**
    * Tests the command against each CommandSet field in turn, and the first match wins; a
    * LinkCommand is recognised last, by type.
    */
   public final void onCommand(final CommandEvent commandEvent) {
      final Command command = commandEvent.command;
      if (command == this.commandSet.signInCommand) {
         this.context.showUserPanel();
      }
      else if (command == this.commandSet.signUpCommand) {
         final AppController context = this.context;
         // Tab 1 of the list panel is selected before the panel is shown.
         context.getListPanel().tabBar.selectTab(1);
         context.displayManager.showPanel(context.getListPanel());
      }
      else if (command == this.commandSet.signOutCommand || command == this.commandSet.offlineCommand) {
         // Sign out and offline share one confirmation; SignOutHandler receives the controller to
         // act on the answer.
         AlertDialogs.showAlert("", UiStrings.encodedName("alertTitleSignOut"), this, 1, new SignOutHandler(this.context));
      }
      else if (command == this.commandSet.addContactMenuCommand) {
         AppController controller = this.context;
         final PanelCanvas displayManager = controller.displayManager;
         // The notifier is created, initialised and added as a panel once, then reused on later
         // presses.
         if (controller.notifier == null) {
            controller.notifier = new Notifier(controller);
            controller.notifier.init();
            controller.displayManager.addPanel(controller.notifier);
         }
         displayManager.showPanel(controller.notifier);
         return;
      }
      else if (command == this.commandSet.joinGroupCommand) {
         AppController controller = this.context;
         final PanelCanvas displayManager = controller.displayManager;
         // controller.session holds the join form, which is built and added on first use only.
         if (controller.session == null) {
            controller.session = new JoinGroupScreen(controller);
            controller.session.buildUi();
            controller.displayManager.addPanel(controller.session);
         }
         displayManager.showPanel(controller.session);
         return;
      }
      else if (command == this.commandSet.createGroupCommand) {
         // The create form is built once, as the join form is.
         if (this.groupCreationScreen == null) {
            this.groupCreationScreen = new GroupCreationScreen(this.context);
            this.groupCreationScreen.buildUi();
            this.context.displayManager.addPanel(this.groupCreationScreen);
         }
         this.context.displayManager.showPanel(this.groupCreationScreen);
      }
      else if (command == this.commandSet.exitCommand) {
         AlertDialogs.showAlert("", UiStrings.encodedName("alertBodyConfirmExit"), this, 1, new PanelChangeListener(this));
      }
      else if (command == this.commandSet.backCommand) {
         // When the selected index is zero or below, back pauses the MIDlet; otherwise it steps
         // one tab back.
         if (this.mainPanel.selectedIndex <= 0) {
            this.midlet.midlet.notifyPaused();
         }
         else {
            this.mainPanel.selectPrevious();
            this.mainPanel.invalidate();
         }
      }
      else if (command == this.commandSet.chatsCommand) {
         AppController controller = this.context;
         // The message list is reloaded before it is shown.
         controller.getMessageList().reload();
         controller.displayManager.showPanel(controller.getMessageList());
      }
      else if (command == this.commandSet.myIdentityCommand) {
         final AppController controller = this.context;
         final Contact myself = SessionManager.getInstance().getSession();
         controller.getStatusMonitor().setContact(myself);
         controller.displayManager.showPanel(controller.getStatusMonitor());
      }
      else if (command == this.commandSet.servicesCommand) {
         this.context.showItemMenu((Contact2)null);
      }
      else if (command == this.commandSet.addServiceCommand) {
         this.context.showMessageScreen();
      }
      else if (command == this.commandSet.awayCommand) {
         // Each status command goes through playAudio, which stores and applies the status.
         playAudio(Statuses.AWAY);
      }
      else if (command == this.commandSet.invisibleCommand) {
         playAudio(Statuses.INVISIBLE);
      }
      else if (command == this.commandSet.onlineCommand) {
         playAudio(Statuses.ONLINE);
      }
      else if (command == this.commandSet.busyCommand) {
         playAudio(Statuses.BUSY);
      }
      else if (command == this.commandSet.signInAsCommand) {
         // The form signs in from a signed-out client (the logon runs only then), as after Sign Out.
         this.userSession.disconnect(0);
         this.context.showUserPanel();
      }
      else if (command == this.commandSet.aboutCommand) {
         // The about alert fills five translation arguments: platform, user agent, free heap,
         // total heap, and session token plus app name joined by a space.
         final long freeMemory = Runtime.getRuntime().freeMemory();
         final long totalMemory = Runtime.getRuntime().totalMemory();
         final String property = System.getProperty("microedition.platform");
         final String lastStatus = AppSettings2.getUserAgent();
         final String currentUser = AppSettings2.getSessionToken();
         final String currentGroup = AppSettings2.getAppName();
         final String aboutBody = Translations.translateWithFive("alertBodyAbout", property, lastStatus, String.valueOf(freeMemory), String.valueOf(totalMemory), currentUser + " " + currentGroup);
         AlertDialogs.showAlert(UiStrings.encodedName("alertTitleAbout"), aboutBody, this);
      }
      else if (command == this.commandSet.clearCacheCommand) {
         this.settingsManager.clearStore();
      }
      else if (command instanceof LinkCommand) {
         final LinkCommand linkCommand = (LinkCommand) command;
         try {
            // Only entries with an owner open a chat; an OutOfMemoryError while opening is printed
            // and then ignored.
            if (linkCommand.entry.owner != null) {
               this.context.openChat(linkCommand.entry.owner);
            }
         }
         catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
         }
      }
   }
   /**
    * Saves the status to the current profile if there is one. With an active session it sends the
    * new state. Otherwise, if a saved password exists, it connects with the saved username and
    * password, using that status. With no profile and no active session, nothing is sent.
    */
   private void playAudio(final StatusCode code) {
      final AccountProfile account = AccountProfile.getCurrent();
      if (account != null) {
         account.setStatus(code);
         account.flush();
      }
      if (this.userSession.isSessionActive()) {
         this.userSession.updateState(code.getCode());
      }
      else if (account != null && account.getPassword() != null) {
         this.userSession.connect(account.getUsername(), account.getPassword(), code.getCode(), false);
      }
   }
   /**
    * The title bar is rebuilt on each show with the current display name and the user's status.
    */
   protected final void onShow() {
      this.titleBar.showStatus();
      // Signed out, the bar keeps the connection state it shows; signed in, it reads as the user's
      // status listeners left it (the name with the status, and the unread count).
      if (SessionManager.getInstance().getSession() != null)
         this.titleBar.onEvent(StatusCode.fromCode(SessionManager.getInstance().getStatus()));
      // The icon is set and the bar is inserted at index 0 of the first child on every show, so it
      // sits above the panel content.
      this.titleBar.setIcon(this.headerImage);
      this.getChild(0, false).insertChild(this.titleBar, 0);
      this.getChild(0, false).validate();
   }
}
