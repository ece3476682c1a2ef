/*
 * Shows an optional image centred in the widget, and sizes the widget to the image, or to 20 by 20
 * when there is none. setImage applies the same sizing and then repaints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays an image centered in the widget
 */
public class ImagePanel extends Widget {
    /**
     * Public and writable. Assigning it directly skips the resizing and repaint that setImage
     * performs.
     */
    public Image image = null;

    public ImagePanel(Image image) {
        this.image = image;

        if (this.image != null) {
            setPreferredSize(this.image.getWidth(), this.image.getHeight());
        } else {
            setPreferredSize(20, 20);
        }
    }

    public final void setImage(Image img) {
        image = img;

        if (image != null) {
            setPreferredSize(image.getWidth(), image.getHeight());
        } else {
            setPreferredSize(20, 20);
        }
        
        repaintBorder();
    }

    public void paintOverlay(GraphicsWrapper2 g) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;

        if (image != null) {
            g.drawImage(image, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
