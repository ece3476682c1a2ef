/*
 * Receives an image through setImage and is told through clear to drop it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ImageListener {

    void setImage(Image image);

    void clear();

}
