/*
 * Handles a ConfirmDialog's commands: a null or OK command opens its menu, or, if it is open,
 * reports the focused item and closes it; clear only closes it.
 */
package unnamed;

final class ActionHandler implements CommandListener2 {

  private final ConfirmDialog owner;

  ActionHandler(ConfirmDialog d) {
    this.owner = d;
  }

  public final void onCommand(CommandEvent ev) {
    if (ev.command == null || ev.command == owner.okCommand) {
      if (owner.menuVisible) {
        // Assumes the focused child is a LabelItem; any other type throws ClassCastException.
        LabelItem anchor = (LabelItem) owner.content.getFocusChild();
        owner.owner.onResult(anchor, anchor.value);
        ConfirmDialog.hideMenu(owner);
      }
      else {
        ConfirmDialog.showMenu(owner);
      }
    }
    else if (ev.command == owner.clearCommand) {
      ConfirmDialog.hideMenu(owner);
    }
  }
}
