package unnamed;

public final class ToggleListener implements BooleanListener {
   private MainScreen2 owner;

   ToggleListener(MainScreen2 owner) {
      this.owner = owner;
   }

   /**
    * Only a true value refreshes the display. False is ignored.
    */
   public final void onChange(boolean value) {
      if(value) {
         this.owner.display2.refresh();
      }

   }

   public ToggleListener() {
   }
}
