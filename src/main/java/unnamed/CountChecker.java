/*
 * Reacts to a chosen menu entry: for a kind-1 entry whose handler is a TextInputScreen at line
 * index 0 or below, it scrolls the owning ChatComposer to its end. Any other handler type prints a
 * stack trace.
 */
package unnamed;

final class CountChecker implements ActionListener {
   private final ChatComposer owner;

   private CountChecker(ChatComposer owner, byte unused) {
      this.owner = owner;
   }

   public final void onResult(MenuEntry entry) {
      if (entry.handler != null && entry.kind == 1) {
         try {
            if (((TextInputScreen)entry.handler).getLineIndex() <= 0) {
               this.owner.scrollToEnd();
            }
         } catch (ClassCastException e) {
            e.printStackTrace();
         }
      }

   }

   CountChecker(ChatComposer owner) {
      this(owner, (byte)0);
   }
}
