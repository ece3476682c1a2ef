package unnamed;

final class ReplyHandler implements ActionListener {
   private final ManualLocationScreen owner;
   
   ReplyHandler(ManualLocationScreen owner) {
      this.owner = owner;
   }

   /**
    * Only events without a command are handled; their source is a MessageEvent carrying the chosen
    * country.
    */
   public final void handleCommand(CommandEvent event) {
      if (event.command == null) {
         MessageEvent msgEvent = (MessageEvent)event.source;
         this.owner.selectCountry(msgEvent.selection);
      }
   }
}
