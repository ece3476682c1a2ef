/*
 * Home screen container that adds and removes optional sections at run time. An update banner
 * appears on the first acceptStrings call and stays until presence goes offline. A
 * waiting-acceptance list is created on the first incoming request text and gains one entry per
 * new user. Going offline removes both sections and moves focus. The contact, group, presence,
 * resize and disconnect callbacks are accepted but do nothing.
 */
package unnamed;

import java.util.Vector;

public final class HomeScreen extends ComponentContainer implements StatusListener, ResultObserver, RosterListener
{
  public final MainController app;
  public final CommandMenus settings;
  public final ScrollingLabel servicesItem = new ScrollingLabel(Translations.translate("homeServices"), ScrollingLabel.alternateColors);
  private ScrollingLabel waitingItem;
  private ContactListScreen waitingList;
  public PlaylistScreen pendingPage;
  private UpdateBanner updateItem;
  public final ScrollingLabel locationItem = new ScrollingLabel(Translations.translate("location"), ScrollingLabel.alternateColors);
  
  private final ScrollingLabel updateAvailableItem = new ScrollingLabel(Translations.translate("homeUpdateAvailable"), ScrollingLabel.alternateColors);
  public LocationScreen homeModel;
  

  public void onContactsList(Vector contacts, GroupSummary group)
  {
  }
  
  public void onDisconnect() {}
  
  public void onContactUpdate(User user, GroupSummary group) {}
  
  public void onGroupsList(Vector groups, GroupSummary group) {}
  
  public void onResize(int width, int height) {}
  
  public void onPresence(User user, GroupSummary group)
  {
  }
  

  public HomeScreen(MainController app)
  {
    setGap(0, 0);
    this.app = app;
    this.settings = app.getMenuScreen();
  }
  
  public final void acceptStrings(String version, String download, String installFile)
  {
    // Only the first call builds the banner; later calls return at once, so a newer version string
    // never replaces one already shown.
    if (this.updateItem != null) return;
    this.updateItem = new UpdateBanner(this.app, version);
    
    addChild(this.updateAvailableItem, 0, -1);
    addChild(this.updateItem, 1, -1);
    // Besides both being children of this screen, the label also takes the banner as its own child
    // and this screen as its container.
    this.updateAvailableItem.addChild(this.updateItem);
    this.updateAvailableItem.container = this;
    
    validate();
  }
  
  public final void onStatusChanged(NamedIdentifier status)
  {
    // Identity comparison: only the Presence.OFFLINE object itself triggers cleanup, and any other
    // status is ignored.
    if (status == Presence.OFFLINE)
    {
      removeWaiting();
      
      if (this.updateItem != null)
      {
        removeChild(this.updateItem);
        removeChild(this.updateAvailableItem);
        this.updateItem = null;
        
        validate();
        repaint();
      }
      
      // Focus goes to the first child when the services label is expanded, otherwise to
      // pendingPage, which is public and not assigned in this class.
      if (this.servicesItem.isExpanded()) {
        focusFirstChild();
      } else {
        setFocus(this.pendingPage);
      }
    }
  }
  
  public final void removeWaiting() {
    // Without a waiting list this does nothing, so a second call is a no-op; waitingItem keeps its
    // old value until onMessageText replaces it.
    if (this.waitingList != null) {
      removeChild(this.waitingItem);
      removeChild(this.waitingList);
      this.waitingList = null;
      
      focusFirstChild();
      
      validate();
      repaint();
    }
  }
  
  public final void onMessageText(User user, String text)
  {
    if (this.waitingList == null) {
      this.waitingItem = new ScrollingLabel(Translations.translate("homeWaitingAcceptance"), ScrollingLabel.defaultColors);
      this.waitingList = new ContactListScreen(this);
      
      addChild(this.waitingItem, 0, -1);
      addChild(this.waitingList, 1, 200);
      this.waitingItem.addChild(this.waitingList);
      this.waitingItem.container = this;
    }
    // add a request entry unless this user is already listed
    ContactListScreen list = this.waitingList;
    int i = 0;
    while (true) {
      // Reaching the end without a match means the user is new, so an entry holding the text is
      // built and appended.
      if (i >= list.childCount) {
        PendingRequestItem item = new PendingRequestItem(user, text);
        ContactManager manager = SharedContactManager.getInstance();
        if (manager != null) {
          // When a shared contact manager exists, the list stops listening for this user's contact
          // changes before the entry is added.
          manager.removeContactListener(user, list);
        }
        list.appendChild(item);
        list.validate();
        break;
      }
      // Every child is cast to ContactListItem, and users match by reference, not equals. Example:
      // with entries for A and B, a second text from A stops at index 0 and adds nothing, though
      // the screen still revalidates.
      if (((ContactListItem) list.children[i]).getUser() == user) {
        break;
      }
      i++;
    }
    validate();
    repaint();
  }
}
