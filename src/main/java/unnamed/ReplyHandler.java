/*
 * Handles only command events that have no command, reading the event item as a MessageEvent and
 * passing its selection to the owner's selectCountry.
 */
package unnamed;

final class ReplyHandler implements CommandListener2 {
   private final ManualLocationScreen owner;
   
   ReplyHandler(ManualLocationScreen owner) {
      this.owner = owner;
   }

   public final void onCommand(CommandEvent event) {
      // Events that carry a command are ignored.
      if (event.command == null) {
         MessageEvent msgEvent = (MessageEvent)event.item;
         this.owner.selectCountry(msgEvent.selection);
      }
   }
}
