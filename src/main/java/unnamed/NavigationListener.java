/*
 * Routes screen commands. OK or an event without a command shows the screen; when a load is
 * pending, it instead passes the current component to the second navigator and resets. Close
 * resets the screen, and any other command is ignored.
 */
package unnamed;

final class NavigationListener implements CommandListener2 {
 private final BaseScreen screen;

 public final void onCommand(CommandEvent event) {
     BaseScreen screen = this.screen;
     if (event.command == null || event.command == screen.okCommand) {
         if (!screen.pendingLoad) {
             screen.show();
         } else {
             // Forwarding comes before reset, so the component is sent while it is still current.
             screen.navigator2.onItemEvent(screen.currentComponent);
             screen.reset();
         }

     } else {
         if (event.command == screen.closeCommand) {
             screen.reset();
         }

     }
 }

 // ---------------------------------------------------- constructor ----------------------------------------------------

 NavigationListener(BaseScreen screen) {
     this.screen = screen;
 }
}
