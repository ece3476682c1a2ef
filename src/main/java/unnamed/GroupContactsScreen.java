/*
 * Contact-list row for a group that paints a hidden marker, routes menu commands to the shared
 * controller and group directory, and opens the chat popup menu for a bare selection. Construction
 * registers a ResultHandler with the shared group directory under the group's id.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class GroupContactsScreen extends UserRow implements
    CommandListener2, RoomProvider {

  GroupSummary contact2;

  private final CommandMenus menus;

  /**
   * Central controller for contact actions.
   */
  private final MainController contactActions = 
    MainController.getInstance();

  public GroupContactsScreen(GroupSummary c, ChatListScreen roster) {

    super(c, roster);
    
    this.contact2 = c;

    // Command objects come from the controller's shared menus, so onCommand matches them by
    // identity.
    menus = contactActions.getMenuScreen();

    addActionListener(this);
    
    SharedGroupDirectory.getInstance().addGroupListener(
      c.id, new ResultHandler(this));
  }

  /**
   * Paint background.
   * 
   * @param g
   */
  protected final void paintBackground(GraphicsWrapper g) {
    
    super.paintBackground(g);
    
    // A hidden group gets the invisible icon anchored at the row's top-right corner, drawn over
    // the inherited background.
    if (contact2.isHidden()) {
      g.drawImage(ImageSet.instance.getInvisibleIcon(), 
          getWidth(), 0, Graphics.RIGHT | Graphics.TOP);
    }
  }
  
  public final GroupSummary getRoom() {
    return contact2;
  }
  
  public final void onCommand(CommandEvent e) {

    Command cmd = e.command;

    if (cmd == menus.leaveGroupCommand) {
      if (contact2 != null) {
        // Leaving asks the shared directory's listener to flush this group's id; the row itself is
        // not removed here.
        SharedGroupDirectory.getInstance().listener.flush(contact2.id);
      }
    } else if (cmd == menus.groupChatCommand) {
      contactActions.showGroup(contact2);
    } else if (cmd == menus.groupPropertiesCommand) {
      contactActions.showGroupDetails(contact2);
    } else if (cmd == null) {
      SoftKeyScreen menu = getDisplay().overlay;

      if (menu != null && menu instanceof CommandMenu) {
        CommandMenu popMenu = (CommandMenu) menu;
        int height = -1;

        int baseline = -1;

        // Only index 1 carries a Bounds in data; its top and right become the menu's height and
        // baseline. Otherwise both stay -1.
        if (e.index == 1) {
          Bounds m = (Bounds) e.data;
          height = m.top;
          baseline = m.right;
        }

        popMenu.showMenu(menus.chatMenu, this,
                         height, baseline);
        
      }
    }
  }
}
