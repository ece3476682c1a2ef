/*
 * Thin delegate over a MIDP Graphics held in a public field, which must be set before any drawing
 * call or it throws NullPointerException. Most methods pass their arguments straight through. A
 * few fix or reorder them: rounded rectangles are pinned to y 0 or the origin, circles map to a
 * full fillArc, and null images are skipped.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsWrapper2 {

  public Graphics graphics;

  public final void drawString(String s, int x, int y, int style) {
    graphics.drawString(s, x, y, style);
  }

  public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
    graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
  }

  /**
   * Always draws at the origin with arc width and height 4; only the size varies.
   */
  public final void drawRoundRect(int width, int height) {
    graphics.drawRoundRect(0, 0, width, height, 4, 4);
  }

  /**
   * Casts whatever TextRenderer2 returns to Font, so it must be an lcdui Font.
   */
  public final void setFont(TextRenderer2 f) {
    graphics.setFont((Font) f.getFont());
  }

  public final void setColor(int c) {
    graphics.setColor(c);
  }

  public final void drawImage(Image img, int x, int y, int anch) {
    if (img == null)
      return;
    graphics.drawImage(img, x, y, anch);
  }

  public final void drawLine(int x1, int y1, int x2, int y2) {
    graphics.drawLine(x1, y1, x2, y2);
  }

  public final void translate(int x, int y) {
    graphics.translate(x, y);
  }

  public final void clipRect(int cx1, int cy1, int cx2, int cy2) {
    graphics.clipRect(cx1, cy1, cx2, cy2);
  }

  /**
   * A full 0 to 360 degree arc; diam and dmr become the bounding width and height, so unequal
   * values give an ellipse.
   */
  public final void fillCircle(int x, int y, int diam, int dmr) {
    graphics.fillArc(x, y, diam, dmr, 0, 360);
  }

  /**
   * The third argument is passed on as the width, whatever its name.
   */
  public final void fillRect(int x, int sy, int y, int h) {
    graphics.fillRect(x, sy, y, h);
  }

  public final void drawRect(int x, int sy, int w, int h) {
    graphics.drawRect(x, sy, w, h);
  }

  public final void setClip(int x, int sy, int w, int h) {
    graphics.setClip(x, sy, w, h);
  }

  /**
   * hashCode and toString delegate to the wrapped Graphics; equals is identity, so a
   * GraphicsWrapper2 is not equal to another GraphicsWrapper2 that wraps the same Graphics.
   */
  public final boolean equals(Object obj) {
    return this == obj;
  }

  public final int hashCode() {
    return graphics.hashCode();
  }

  public final String toString() {
    return graphics.toString();
  }

  public final void setStrokeStyle(int x) {
    graphics.setStrokeStyle(x);
  }

  /**
   * The y coordinate is always 0; the parameters map in order to x, width, height, arc width and
   * arc height.
   */
  public final void fillRoundRect(int mh, int sy, int midw, int colorHighDark, int toggleRad) {
    graphics.fillRoundRect(mh, 0, sy, midw, colorHighDark, toggleRad);
  }

}
