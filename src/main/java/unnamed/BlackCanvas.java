/*
 * Canvas that paints its whole area black on every repaint and draws nothing else.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlackCanvas extends Canvas {
 protected final void paint(Graphics g) {
   g.setColor(0);
   g.fillRect(0, 0, (super.getWidth()), (super.getHeight()));
 }
}
