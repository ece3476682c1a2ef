package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Home screen: handles the main menu commands and group and connection events.
 */
public final class MainMenuScreen extends ListPanel implements ActionListener, ConnectionListener {
   
   public GroupListScreen mainPanel;
   public Commands commands4;
   public final AppController context;
   private final MidletHost midlet;
   public MenuBuilder menuScreen;
   public Image headerImage; 
   
   private AppContext userSession;
   public MediaCache settingsManager;
   private ToolBar titleBar;
   
   /**
    * mainPanel, commands4 and headerImage are not set here. They must be assigned before commands
    * or events arrive.
    */
   public MainMenuScreen(final MidletHost midlet, final AppController context) {
      super();
      this.userSession = AppContext.getInstance();
      this.settingsManager = MediaCache.getInstance();
      this.titleBar = ToolBar.create();
      this.midlet = midlet;
      this.context = context;
   }
   
   /**
    * Each newly added group opens its own ContactsTab.
    */
   public final void onItemAdded(final KeyedEntries group) {
      final ContactsTab tabPanel = new ContactsTab(this.context, group);
      tabPanel.open();
   }
   public final void onItemRemoved(final KeyedEntries currentItem) {
      this.mainPanel.showGroupFilter(currentItem.getLabel());
      this.mainPanel.revalidate();
   }
   /**
    * In flat mode, every child after the first two is removed. Otherwise the group map is emptied,
    * no group is shown, and the group menu gets the empty map.
    */
   public final void onClosed() {
      if (this.mainPanel.flatMode) {
         for (int i = this.mainPanel.getChildCount() - 1; i > 1; --i) {
            this.mainPanel.removeChildAt(i);
         }
         this.mainPanel.focusChildAt(0);
         this.mainPanel.revalidate();
      }
      else {
         final OrderedMap groups = this.mainPanel.groups;
         groups.keys.removeAllElements();
         groups.values.clear();
         this.mainPanel.showGroup((String)null);
         this.mainPanel.groupMenu.setGroups(this.mainPanel.groups);
      }
   }
   public final void onMessage(final String group) {
      this.mainPanel.showGroupFilter(group);
      this.mainPanel.revalidate();
   }
   
   /**
    * Join errors need no action on this screen.
    */
   public final void onError(final String s) {
      
   }
   
   public final void handleCommand(final CommandEvent commandEvent) {
      final Command command = commandEvent.command;
      // Commands are matched by identity against the shared Commands set.
      if (command == this.commands4.userPanelCommand) {
         this.context.showUserPanel();
      }
      else if (command == this.commands4.createAccountCommand) {
         final AppController context = this.context;
         // Tab 1 of the account screen is the create-account page.
         context.getListPanel().tabBar.closeTab(1);
         context.displayManager.show(context.getListPanel());
      }
      else if (command == this.commands4.signOutCommand || command == this.commands4.logoutCommand) {
         AlertDialogs.showAlertWithChoices("", Strings.get("alertTitleSignOut"), 1, new SignOutHandler());
      }
      else if (command == this.commands4.notificationsCommand) {
         AppController controller = this.context;
         final Device displayManager = controller.displayManager;
         // The notifier is built and registered under 4 only once, then reused.
         if (controller.notifier == null) {
            controller.notifier = new Notifier(controller);
            controller.notifier.init();
            controller.displayManager.register(controller.notifier, 4);
         }
         displayManager.show(controller.notifier);
         return;
      }
      else if (command == this.commands4.joinGroupCommand) {
         AppController controller = this.context;
         final Device displayManager = controller.displayManager;
         // The join screen is built and registered under 5 only once, then reused.
         if (controller.session == null) {
            controller.session = new JoinGroupScreen(controller);
            controller.session.init();
            controller.displayManager.register(controller.session, 5);
         }
         displayManager.show(controller.session);
         return;
      }
      else if (command == this.commands4.exitCommand) {
         AlertDialogs.showAlertWithChoices("", Strings.get("alertBodyConfirmExit"), 1, new PanelChangeListener(this));
      }
      else if (command == this.commands4.backCommand) {
         // With no history left, back pauses the app instead of navigating.
         if (this.mainPanel.historySize <= 0) {
            this.midlet.app.notifyPaused();
         }
         else {
            this.mainPanel.goBack();
            this.mainPanel.invalidateBorder();
         }
      }
      else if (command == this.commands4.activityCommand) {
         AppController controller = this.context;
         controller.getMessageList().reload();
         controller.displayManager.show(controller.getMessageList());
      }
      else if (command == this.commands4.statusCommand) {
         final AppController controller = this.context;
         final Contact myself = AppContext.getInstance().getOwnContact();
         controller.getStatusMonitor().setContact(myself);
         controller.displayManager.show(controller.getStatusMonitor());
      }
      else if (command == this.commands4.itemMenuCommand) {
         this.context.showItemMenu((Contact2)null);
      }
      else if (command == this.commands4.messagesCommand) {
         this.context.showMessageScreen();
      }
      else if (command == this.commands4.awayCommand) {
         playAudio(AudioChannel.AWAY);
      }
      else if (command == this.commands4.invisibleCommand) {
         playAudio(AudioChannel.INVISIBLE);
      }
      else if (command == this.commands4.onlineCommand) {
         playAudio(AudioChannel.ONLINE);
      }
      else if (command == this.commands4.busyCommand) {
         playAudio(AudioChannel.BUSY);
      }
      else if (command == this.commands4.accountCommand) {
         this.context.showUserPanel();
      }
      else if (command == this.commands4.aboutCommand) {
         // The about text lists platform, last status, free and total memory in bytes, current
         // user and current group.
         final long freeMemory = Runtime.getRuntime().freeMemory();
         final long totalMemory = Runtime.getRuntime().totalMemory();
         final String property = System.getProperty("microedition.platform");
         final String lastStatus = AppSettings2.getLastStatus();
         final String currentUser = AppSettings2.getCurrentUser();
         final String currentGroup = AppSettings2.getCurrentGroup();
         final String aboutBody = Strings.get("alertBodyAbout", property, lastStatus, String.valueOf(freeMemory), String.valueOf(totalMemory), currentUser, currentGroup);
         AlertDialogs.showAlertOn(Strings.get("alertTitleAbout"), aboutBody, this);
      }
      else if (command == this.commands4.clearCacheCommand) {
         this.settingsManager.clear();
      }
      else if (command instanceof LinkCommand) {
         final LinkCommand linkCommand = (LinkCommand) command;
         try {
            if (linkCommand.entry.target != null) {
               this.context.showLoading(linkCommand.entry.target);
            }
         }
         catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
         }
      }
   }
   /**
    * Saves the status on the stored account, if there is one. A connected session gets the new
    * status directly. Otherwise it signs in with the stored credentials, but only when a password
    * is saved.
    */
   private void playAudio(final StatusCode code) {
      final Account account = Account.getCurrent();
      if (account != null) {
         account.setStatus(code);
         account.save();
      }
      if (this.userSession.isConnected()) {
         this.userSession.setStatus(code);
      }
      else if (account != null && account.getPassword() != null) {
         this.userSession.signIn(account.getUserName(), account.getPassword(), code, false, account.getServer());
      }
   }
   /**
    * The title bar is rebuilt on each show with the current display name.
    */
   protected final void onShow() {
      this.titleBar.clear();
      this.titleBar.add(AppContext.getInstance().getDisplayName());
      this.titleBar.add(this.headerImage);
      this.getChild(0, false).add(this.titleBar, 0);
      this.getChild(0, false).revalidate();
   }
}
