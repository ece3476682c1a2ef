/*
 * Holds an image together with a width and height; the no-argument constructor leaves image null
 * and sizes zero.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Sprite {

    public Image image;
    public int width;
    public int height;

    public Sprite() {
    }

    public Sprite(Image image, int width, int height) {
        this.image = image;
        this.width = width;
        this.height = height;
    }
}
