/*
 * Component that draws an optional image centred in its bounds. Its preferred size follows the
 * image, or is 20 by 20 when there is none.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

public class ImageBox extends Component
{
    public Image image;
    
    public ImageBox(final Image image) {
        this.image = null;
        this.image = image;
        if (this.image != null) {
            this.setPreferredSize(this.image.getWidth(), this.image.getHeight());
        }
        else {
            // With no image the box still claims 20 by 20 so it keeps its place in layout.
            this.setPreferredSize(20, 20);
        }
    }
    
    public final void setImage(final Image image) {
        this.image = image;
        if (image != null) {
            this.setPreferredSize(image.getWidth(), image.getHeight());
        }
        else {
            this.setPreferredSize(20, 20);
        }
        // Invalidates so the new image and size are repainted.
        super.invalidate();
    }
    
    protected void paintBackground(final GraphicsWrapper graphicsWrapper) {
        // For example, a 40 by 30 box gives a centre of 20,15.
        final int n = this.getWidth() / 2;
        final int n2 = this.getHeight() / 2;
        // A null image paints nothing.
        if (this.image != null) {
            // The anchor point is the box's centre, and the image is centred on it both ways.
            graphicsWrapper.drawImage(this.image, n, n2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
