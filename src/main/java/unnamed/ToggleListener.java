package unnamed;

public final class ToggleListener implements BooleanListener {
   private MainScreen2 owner;

   ToggleListener(MainScreen2 owner) {
      this.owner = owner;
   }

   /**
    * The answer to the main screen's exit question: only a true value quits. False is ignored.
    */
   public final void onResult(boolean value) {
      if(value) {
         this.owner.owner.quit();
      }

   }

   public ToggleListener() {
   }
}
