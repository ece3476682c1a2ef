/*
 * Handles key and command input for the open alert dialog. Types 1 and 6 scroll its list. Ok, type
 * 8 or cancel close the dialog held in AlertDialogs.alertScreen and reset the view to index 0, and
 * in modes 1 to 4 they also report a boolean to the callback.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class CommandHandler3 implements KeyListener {
	   private final NamedScrollArea list;
	   private final int mode;
	   private final CommandItem field;
	   private final ContainerListener callback;
	   private final Command cancelCommand;
	   private final Command okCommand;
	   private final ListPanel view;

	   CommandHandler3(NamedScrollArea list, int mode, Command okCommand, ListPanel view, CommandItem field, ContainerListener callback, Command cancelCommand) {
	      this.list = list;
	      this.mode = mode;
	      this.okCommand = okCommand;
	      this.view = view;
	      this.field = field;
	      this.callback = callback;
	      this.cancelCommand = cancelCommand;
	   }

	   public final void onCommand(InputEvent event) {
	      // Types 1 and 6 are Canvas.UP and Canvas.DOWN, which ScrollArea.moveFocus steps by, so
	      // scrolling happens before any mode check.
	      if(event.type == 1 || event.type == 6) {
	         this.list.scrollByKey(event.type);
	         return;
	      }

	      if(this.mode == 0) {
	         
	    	  if(event.command == this.okCommand || event.type == 8) {
	            AlertDialogs.alertScreen.close();
	            this.view.setActiveIndex(0);
	            AlertDialogs.alertScreen = null;
	            return;
	         }
	      } else if(this.mode == 2 || this.mode == 1 || this.mode == 3 || this.mode == 4) {
	         
	    	  if(event.command == this.okCommand || event.type == 8) {
	            // Focus is read before the dialog closes, so the answer is true only when the
	            // field was the focus target at the moment of ok.
	            boolean confirmed = this.field.isFocusTarget();
	            AlertDialogs.alertScreen.close();
	            this.view.setActiveIndex(0);
	            // The static reference is cleared before the callback runs, so the callback sees
	            // no dialog open.
	            AlertDialogs.alertScreen = null;
	            this.callback.onResult(confirmed);
	            return;
	         }

	         if(event.command == this.cancelCommand) {
	            AlertDialogs.alertScreen.close();
	            this.view.setActiveIndex(0);
	            AlertDialogs.alertScreen = null;
	            this.callback.onResult(false);
	            return;
	         }
	      }

	   }
}
