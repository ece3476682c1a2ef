/*
 * Handles pointer events on an alert dialog. Kind 0 focuses whichever of its two items contains
 * the point. Kind 1 closes the dialog held in AlertDialogs.alertScreen and resets the view to
 * index 0, and in modes 1 to 3 it also reports first's focus to the callback.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class SoftKeyHandler implements ItemSelectListener {
	   private final CommandItem second;
	   private final CommandItem first;
	   private final int mode;
	   private final ContainerListener callback;
	   private final ListPanel view;
	   private final Command command;

	   SoftKeyHandler(CommandItem first, ListPanel view, CommandItem second, int mode, ContainerListener callback, Command command) {
	      this.first = first;
	      this.view = view;
	      this.second = second;
	      this.mode = mode;
	      this.callback = callback;
	      this.command = command;
	   }

	   public final void onItemSelected(Bounds event) {
	      // event.left is the event kind, and top and right are the point's x and y, tested
	      // inclusively against each item's bounds; when both items contain the point, second
	      // takes focus last.
	      if(event.left == 0) {
	         if(this.first != null && event.top >= this.first.getX() && event.top <= this.first.getX() + this.first.getWidth() && event.right >= this.first.getY() && event.right <= this.first.getY() + this.first.getHeight()) {
	            this.view.setFocus(this.first);
	         }

	         if(this.second != null && event.top >= this.second.getX() && event.top <= this.second.getX() + this.second.getWidth() && event.right >= this.second.getY() && event.right <= this.second.getY() + this.second.getHeight()) {
	        	
	        	 this.view.setFocus(this.second);
	         }
	      }

	      if(mode == 0) {
	         
	    	  if(event.left == 1) {
	            AlertDialogs.alertScreen.close();
	            this.view.setActiveIndex(0);
	            AlertDialogs.alertScreen = null;
	            return;
	         }
	      } else if(mode == 2 || mode == 2 || mode == 1 || mode == 3) {
	         
	    	  if(event.left == 1) {
	            // Focus is read before the dialog closes, so true means first held focus when the
	            // event came.
	            boolean flag = this.first.isFocusTarget();
	            AlertDialogs.alertScreen.close();
	            this.view.setActiveIndex(0);
	            AlertDialogs.alertScreen = null;
	            this.callback.onResult(flag);
	            return;
	         }

	         // With no command, any other event in these modes closes the dialog and reports
	         // false; this includes a kind 0 press handled above.
	         if(this.command == null) {
	            AlertDialogs.alertScreen.close();
	            this.view.setActiveIndex(0);
	            AlertDialogs.alertScreen = null;
	            this.callback.onResult(false);
	            return;
	         }
	      }

	   }
	}
