/*
 * A push-button widget that paints its own outline and a centred label and can carry a MIDP
 * Command. When built from a Command, it registers itself for focus events and passes each
 * command-less event to its handler with that Command filled in. Its preferred height is the
 * style's font height plus 8 pixels.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class ButtonItem extends Widget implements CommandHandler {
   private String label;
   private Command command;
   public CommandHandler handler;

   public final void onCommand(CommandEvent event) {
      // Events that already carry a command are left untouched, and nothing happens without a
      // handler.
      if (this.handler != null && event.command == null) {
         event.command = this.command;
         this.handler.onCommand(event);
      }

   }

   public ButtonItem(Command command) {
      this(command.getLabel());
      this.command = command;
      this.addFocusListener(this);
   }

   public ButtonItem(String label) {
      this.styleKey = 1;
      this.updateLabel();
      this.setPreferredSize(100, this.getStyle().getFontHeight() + 8);
      this.label = label;
   }

   public final void tick() {
      super.tick();
      // Reapplied on each tick so that a change to the style's font resizes the button.
      this.setPreferredSize(100, this.getStyle().getFontHeight() + 8);
   }

   public final String toString() {
      return this.label;
   }

   protected final void paintOverlay(GraphicsWrapper2 g) {
      if (this.isFocusedItem()) {
         g.setColor(12307937);
      } else {
         g.setColor(16777215);
      }

      g.fillRect(1, 1, this.getWidth() - 2, this.getHeight() - 2);
      int center = this.getHeight() / 2;
      // Only an unfocused button gets the two-tone halves over its background fill.
      if (!this.isFocusedItem()) {
         g.setColor(15790320);
         g.fillRect(2, 0, this.getWidth() - 3, center);
         g.setColor(14474460);
         g.fillRect(2, center, this.getWidth() - 3, center + 1);
      }

      // The border lines stop short of the corners, and the single-pixel points fill in rounded
      // corners.
      g.setColor(9014421);
      g.drawLine(2, 0, this.getWidth() - 3, 0);
      g.drawLine(0, 2, 0, this.getHeight() - 3);
      g.drawLine(this.getWidth() - 1, 2, this.getWidth() - 1, this.getHeight() - 3);
      g.drawLine(1, 1, 1, 1);
      g.drawLine(this.getWidth() - 2, 1, this.getWidth() - 2, 1);
      g.drawLine(2, this.getHeight() - 1, this.getWidth() - 3, this.getHeight() - 1);
      g.drawLine(1, this.getHeight() - 2, 1, this.getHeight() - 2);
      g.drawLine(this.getWidth() - 2, this.getHeight() - 2, this.getWidth() - 2, this.getHeight() - 2);
      g.setColor(0);
      // Anchor 17 is HCENTER plus TOP in MIDP Graphics, so the label is centred horizontally.
      // Raising y by half the font height centres it vertically too.
      this.style.drawString(g, this.label, this.getWidth() / 2, this.getHeight() / 2 - this.style.getFontHeight() / 2, 17);
   }
}
