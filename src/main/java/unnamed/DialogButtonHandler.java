/*
 * Handles pointer-style selection events on a two-button dialog. event.left picks the action,
 * while event.top and event.right are tested against each button's horizontal and vertical extent.
 * Kinds 0 and 2 move focus to the button that was hit, and kind 1 closes the dialog. actionType
 * decides the result reported to the callback.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Closes the dialog held in AlertDialogs.screenManager and reports the outcome to the
 * callback.
 */
final class DialogButtonHandler implements SelectionListener {
   private final TextLabel firstItem;
   private final ViewStack owner;
   private final TextLabel secondItem;
   private final int actionType;
   private final BooleanListener callback;
   private final Command cancelCommand;

   DialogButtonHandler(TextLabel firstItem, ViewStack owner, TextLabel secondItem, int actionType, BooleanListener callback, Command cancelCommand) {
      this.firstItem = firstItem;
      this.owner = owner;
      this.secondItem = secondItem;
      this.actionType = actionType;
      this.callback = callback;
      this.cancelCommand = cancelCommand;
   }

   public final void onSelection(Bounds event) {
      if (event.left == 0 || event.left == 2) {
         // The hit test includes both edges, so a button at x 10 with width 40 accepts event.top
         // from 10 to 50. If the buttons overlap, the second check runs last and keeps focus.
         if (this.firstItem != null && event.top >= this.firstItem.getX() && event.top <= this.firstItem.getX() + this.firstItem.getWidth() && event.right >= this.firstItem.getY() && event.right <= this.firstItem.getY() + this.firstItem.getHeight()) {
            this.owner.setFocus(this.firstItem);
         }

         if (this.secondItem != null && event.top >= this.secondItem.getX() && event.top <= this.secondItem.getX() + this.secondItem.getWidth() && event.right >= this.secondItem.getY() && event.right <= this.secondItem.getY() + this.secondItem.getHeight()) {
            this.owner.setFocus(this.secondItem);
         }
      }

      // actionType 0 closes only on kind 1 and reports true.
      if (this.actionType == 0) {
         if (event.left == 1) {
            AlertDialogs.screenManager.detach();
            AlertDialogs.screenManager.removeKeyListener(AlertDialogs.dialogListener);
            this.owner.removeListener(AlertDialogs.listener);
            this.owner.setCurrent(0);
            AlertDialogs.screenManager = null;
            if (this.callback != null) {
               this.callback.onResult(true);
            }
         }
      } else if (this.actionType == 2 || this.actionType == 1 || this.actionType == 3 || this.actionType == 4 || this.actionType == 5 || this.actionType == 6) {
         if (event.left == 1) {
            // firstItem must be non-null for these types; its focus at the time of closing becomes
            // the result.
            boolean focused = this.firstItem.isFocusedLeaf();
            AlertDialogs.screenManager.detach();
            AlertDialogs.screenManager.removeKeyListener(AlertDialogs.dialogListener);
            this.owner.removeListener(AlertDialogs.listener);
            this.owner.setCurrent(0);
            AlertDialogs.screenManager = null;
            if (this.callback != null) {
               this.callback.onResult(focused);
            }

            return;
         }

         // Without a cancel command, any event other than kind 1 closes the dialog with false,
         // including one that has just moved focus above.
         if (this.cancelCommand == null) {
            AlertDialogs.screenManager.detach();
            AlertDialogs.screenManager.removeKeyListener(AlertDialogs.dialogListener);
            this.owner.removeListener(AlertDialogs.listener);
            this.owner.setCurrent(0);
            AlertDialogs.screenManager = null;
            if (this.callback != null) {
               this.callback.onResult(false);
            }
         }
      }

   }
}
