/*
 * Describes an image layout piece in one of two forms. Type 2 carries only a position, a count and
 * a given width, with no image. Type 1 carries an ImageHolder and takes its width from the held
 * image's pixel width.
 */
package unnamed;

public final class ImageSpec
{
    public final int type;
    public final ImageHolder image;
    public final int count;
    public final int width;
    public final int position;
    
    public ImageSpec(final int position, final int count, final int width) {
        this.type = 2;
        this.position = position;
        this.count = count;
        this.width = width;
        this.image = null;
    }
    
    public ImageSpec(final ImageHolder image, final int position, final int count) {
        this.type = 1;
        this.image = image;
        this.width = image.image.getWidth();
        this.count = count;
        this.position = position;
    }
}
