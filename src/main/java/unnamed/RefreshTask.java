/*
 * A timer task that, on each run, commits its TextInputScreen's input, repaints the screen's
 * border, then refreshes the enclosing container.
 */
package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

   private final TextInputScreen target;

   RefreshTask(TextInputScreen target) {
      this.target = target;
   }

   public final void run() {
      TextInputScreen.commitFrom(this.target);
      ((Component)this.target).repaintBorder();
      ((Component)this.target).container.refresh();
   }
}
