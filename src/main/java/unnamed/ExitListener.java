/*
 * Shuts the shared context down when the answer is true; false does nothing.
 */
package unnamed;

final class ExitListener implements BooleanListener {
   public final void onChange(boolean value) {
      if(value) {
         Context.getInstance().shutdown();
      }

   }
}
