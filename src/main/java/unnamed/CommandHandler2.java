/*
 * Routes dialog responses. Focus-move codes go to the host. Close events tear down the shared
 * dialog in AlertDialogs and report a boolean to the listener. The mode decides which events close
 * the dialog and what result is sent. Each close path detaches AlertDialogs.screenManager and
 * clears it last, so screenManager must be set when a closing response arrives.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class CommandHandler2 implements ResponseListener {
   private final NamedItem host;
   private final int mode;
   private final Command command;
   private final ViewStack owner;
   private final BooleanListener listener;
   private final TextLabel item;
   private final Command secondaryCommand;

   CommandHandler2(NamedItem host, int mode, Command command, ViewStack owner, BooleanListener listener, TextLabel item, Command secondaryCommand) {
      this.host = host;
      this.mode = mode;
      this.command = command;
      this.owner = owner;
      this.listener = listener;
      this.item = item;
      this.secondaryCommand = secondaryCommand;
   }

   public final void onResponse(CommandState state) {
      // Codes 1 and 6 are passed straight to host.moveFocus; every other code is checked as a
      // possible close.
      if (state.y != 1 && state.y != 6) {
         if (this.mode == 0) {
            // Mode 0 closes on the primary command or code 8 and reports true; its other responses
            // are ignored.
            if (state.command == this.command || state.y == 8) {
               AlertDialogs.screenManager.detach();
               AlertDialogs.screenManager.removeKeyListener(AlertDialogs.dialogListener);
               this.owner.removeListener(AlertDialogs.listener);
               this.owner.setCurrent(0);
               AlertDialogs.screenManager = null;
               if (this.listener != null) {
                  this.listener.onResult(true);
                  return;
               }
            }
         } else if (this.mode == 2 || this.mode == 1 || this.mode == 3 || this.mode == 4 || this.mode == 5 || this.mode == 6) {
            if (state.command == this.command || state.y == 8) {
               // Focus is read before the teardown, so the result reflects the item's state at the
               // moment the dialog closes.
               boolean focused = this.item.isFocusedLeaf();
               AlertDialogs.screenManager.detach();
               AlertDialogs.screenManager.removeKeyListener(AlertDialogs.dialogListener);
               this.owner.removeListener(AlertDialogs.listener);
               this.owner.setCurrent(0);
               AlertDialogs.screenManager = null;
               if (this.listener != null) {
                  this.listener.onResult(focused);
               }

               return;
            }

            // The secondary command closes the dialog with false; other responses leave it open.
            if (state.command == this.secondaryCommand) {
               AlertDialogs.screenManager.detach();
               AlertDialogs.screenManager.removeKeyListener(AlertDialogs.dialogListener);
               this.owner.removeListener(AlertDialogs.listener);
               this.owner.setCurrent(0);
               AlertDialogs.screenManager = null;
               if (this.listener != null) {
                  this.listener.onResult(false);
               }
            }
         }

      } else {
         this.host.moveFocus(state.y);
      }
   }
}
