/*
 * Component that shows one image centred in its area. It sizes itself to the image, or to 20 by 20
 * when there is none; setImage repeats that sizing and calls invalidate so the new size is picked
 * up.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

public class ImageItem extends Component {
    public Image image;

    public ImageItem(Image image) {
        super();
        this.image = image;
        updateSize();
    }

    /**
     * With no image, the preferred size falls back to 20 by 20.
     */
    public ImageItem() {
        super();
        updateSize();
    }

    private void updateSize() {
        if (image != null) {
            setPreferredSize(image.getWidth(), image.getHeight());
        } else {
            setPreferredSize(20, 20);
        }
    }

    public final void setImage(Image image) {
        this.image = image;
        if (image != null) {
            setPreferredSize(image.getWidth(), image.getHeight());
        } else {
            setPreferredSize(20, 20);
        }
        invalidate();
    }

    public void paintBackground(GraphicsWrapper ctx) {
        // Half the current size; a 40 by 30 item, for example, places the image's centre at (20,
        // 15).
        int x = this.getWidth() / 2;
        int y = this.getHeight() / 2;
        if (this.image != null) {
            // The image is centred on the middle of the item.
            ctx.drawImage(this.image, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
