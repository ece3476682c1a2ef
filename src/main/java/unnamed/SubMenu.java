/*
 * One level of a cascading menu owned by MenuScreen, whose MenuButton children each wrap a
 * SubMenuCommand; depth is this level's index in menu.menuStack. Selecting an item first closes
 * every deeper level, then either opens a child menu for commands with sub-commands or dispatches
 * the command after menu.initCommands. Pointer input arrives through onPointerPressed keyed by
 * ev.flags, and selection input through onSelection keyed by ev.left. onStatus recolours the
 * buttons and repairs focus.
 */
package unnamed;

import java.util.Vector;

final class SubMenu extends Component implements Listener2, SelectionListener {
  private final MenuScreen menu;
  private int depth;
  private MenuButton selected;
  int width2;

  public final void setDisplay(ViewStack panel) {
    super.setDisplay(panel);
  }

  protected final void paintBackground(GraphicsWrapper graphicswrapper) {
    GraphicsUtil.fillGradient(graphicswrapper, 0, width, 0, height, 0xffffff, 0xe1eaf2);
  }

  public SubMenu(MenuScreen menu, int depth) {
    this.menu = menu;
    this.depth = depth;
    setNavigator(new ItemListLayout(true));
    setCommands(menu.selectCommand, menu.closeCommand);
  }

  public final void visit(ContactData another) {
  }

  public final void onStatus(int i) {
    // Only status 0 and 1 are handled. A missing focus moves to the first child, and a hidden
    // focused button moves focus with code 6.
    if(i != 1 && i != 0)
      return;
    for(int j = 0; j < childCount; j++) {
      MenuButton button = (MenuButton) children[j];
      button.applyColorScheme(i);
    }
    MenuButton button;
    if((button = (MenuButton) focusChild) == null)
      focusChildAt(0);
    else if(!button.isVisible())
      moveFocus(6);
    repaint();
  }

  private void selectItem(MenuButton button, boolean focus) {
    // close every level deeper than this one before opening the new one
    for(int i = menu.menuStack.size() - 1; i > depth; i--)
      menu.closeMenuAt(i);
    SubMenuCommand command;
    if((command = button.target).hasSubCommands())
      menu.showMenu(
          command.subCommands,
          -1,
          button.getParent().getY() + button.getY() + button.getHeight(),
          false,
          false,
          !focus);
  }

  protected final boolean onPointerPressed(CommandState ev) {
    MenuButton button;
    if((button = (MenuButton) focusChild) == null || !button.isFocusable())
      return false;
    // Flags 8 and 5 open sub-commands without focus. For a leaf with flags 5, the top menu closes
    // when keepOpen is set; otherwise false is returned without dispatching. Only flags 8
    // dispatches.
    if(ev.flags == 8 || ev.flags == 5) {
      SubMenuCommand command;
      if((command = button.target).hasSubCommands())
        selectItem(button, false);
      else {
        if(menu.keepOpen && ev.flags == 5) {
          menu.closeTopMenu();
          return true;
        }
        if(ev.flags == 5)
          return false;
        menu.initCommands();
        menu.dispatchCommand(command);
        return true;
      }
      return false;
    } else if(ev.flags == 1 || ev.flags == 6) {
      for(int i = menu.menuStack.size() - 1; i > depth; i--)
        menu.closeMenuAt(i);
    }
    return false;
  }

  public final void onSelection(Bounds ev) {
    // The result of handlePointer is discarded.
    handlePointer(ev);
  }

  private boolean handlePointer(Bounds ev) {
    MenuButton button;
    if((button = (MenuButton) focusChild) == null || !button.isFocusable()) {
      return false;
    }
    switch(ev.left) {
      case 0:
      case 2:
        // Repeating case 0 or 2 on the last button it opened does nothing; case 1 never updates
        // selected.
        if(selected == button)
          return false;
        selected = button;
        selectItem(button, true);
        return true;

      case 1:
        SubMenuCommand command;
        if((command = button.target).hasSubCommands())
          selectItem(button, true);
        else {
          menu.initCommands();
          menu.dispatchCommand(command);
        }
        return true;

      default:
        return false;
    }
  }
}
