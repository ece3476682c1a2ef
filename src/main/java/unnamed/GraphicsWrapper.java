/*
 * Wraps a MIDP Graphics held in a public field, which must be set before any call. Almost every
 * method forwards directly. drawImage ignores null images, and setFont unwraps
 * TextRenderer.getFont() and casts it to Font, so only renderers backed by a Font work. equals,
 * hashCode and toString also forward to the wrapped Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsWrapper {

    /**
     * Assigned from outside the class; while null, every method except drawImage with a null image
     * throws NullPointerException.
     */
    public Graphics graphics;

    public final void clipRect(int x, int y, int w, int h) {
        graphics.clipRect(x, y, w, h);
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        // A null image is skipped rather than passed to Graphics, which would throw.
        if (image != null){
            graphics.drawImage(image, x, y, anchor);
        }
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }

    public final void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
        graphics.drawRoundRect(x, y, w, h, arcWidth, arcHeight);
    }

    public final void drawText(String text, int x, int y, int anchor) {
        graphics.drawString(text, x, y, anchor);
    }

    public final void fillCircle(int x, int y, int w, int h) {
        // Fills a full 360-degree arc inside the box, so unequal w and h give an ellipse.
        graphics.fillArc(x, y, w, h, 0, 360);
    }

    public final void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
    }

    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public final void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    public final void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    public final void setFont(TextRenderer font) {
        // Throws ClassCastException if the renderer's getFont() is not an LCDUI Font.
        graphics.setFont((Font) font.getFont());
    }

    public final void setStrokeStyle(int style) {
        graphics.setStrokeStyle(style);
    }

    public final void translate(int x, int y) {
        graphics.translate(x, y);
    }

    public final boolean equals(Object obj) {
        // Compares the wrapped Graphics with obj, not with another wrapper's Graphics.
        return graphics.equals(obj);
    }

    public final int hashCode() {
        return graphics.hashCode();
    }

    public final String toString() {
        return graphics.toString();
    }
}
