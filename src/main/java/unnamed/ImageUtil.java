/*
 * Static drawing helpers for the MIDP Graphics held by GraphicsWrapper2: cached image loading, a
 * fixed background fill, a vertical two-color gradient and a solid rectangle drawn through
 * drawRGB. The image cache and the pixel buffer are static and shared across calls.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageUtil {

    /**
     * Maps a resource path to its loaded Image; entries are never removed.
     */
    private static Hashtable imageCache = new Hashtable();
    /**
     * Scratch ARGB buffer for drawColorRect; it only grows, up to the largest width times height
     * asked for so far.
     */
    private static int[] pixelBuffer = new int[0];

    public static final Image loadImage(String path) {
        Image image;
        // A path that fails to load is not cached, so each later call retries, prints the error
        // again and returns null.
        if ((image = (Image)imageCache.get(path)) == null) {
            try {
                image = Image.createImage(path);
                imageCache.put(path, image);
            } catch (Exception e) {
                System.out.println("Error loading image: " + path);
                e.printStackTrace();
            }
        }

        return image;
    }

    public static final void fillWhite(GraphicsWrapper2 canvas, int width, int height) {
        canvas.setColor(16383231);
        canvas.fillRect(0, 0, width, height);
    }

    public static final synchronized void fillVerticalGradient(GraphicsWrapper2 canvas, int left, int right, int top, int bottom, int topColor, int bottomColor) {
        int step = 1;
        // Keeps the number of bands near 256. A 600-pixel span gives step 2, so each color is
        // drawn as a 2-pixel band; spans up to 511 pixels keep step 1.
        if (bottom - top + 1 > 256) {
            step = (bottom - top + 1) / 256;
        }

        // Only the part inside the current clip is drawn. When bottom is not above top the loop
        // does not run, so the division below never sees zero.
        int minX = Math.max(canvas.graphics.getClipX(), left);
        int maxX = Math.min(right, canvas.graphics.getClipX() + canvas.graphics.getClipWidth());
        int y = Math.max(canvas.graphics.getClipY(), top);

        for(int maxY = Math.min(bottom, canvas.graphics.getClipY() + canvas.graphics.getClipHeight()); y < maxY; y += step) {
            // 16.16 fixed-point blend weights of the two colors
            int weight = (int)(((long)y - (long)top << 32) / (long)(bottom - top) >> 16);
            // For top 0, bottom 100 and y 50, weight is (50 << 32) / 100 >> 16 = 32768 and inverse
            // is 32768. A top red of 200 and a bottom red of 100 then give (200 * 32768 + 100 *
            // 32768) >> 16 = 150; each channel is blended this way and packed back into RGB.
            int inverse = 65536 - weight;
            canvas.setColor((int)((long)((topColor >> 16 & 255) << 16) * (long)inverse >> 16) + (int)((long)((bottomColor >> 16 & 255) << 16) * (long)weight >> 16) >> 16 << 16 | (int)((long)((topColor >> 8 & 255) << 16) * (long)inverse >> 16) + (int)((long)((bottomColor >> 8 & 255) << 16) * (long)weight >> 16) >> 16 << 8 | (int)((long)((topColor & 255) << 16) * (long)inverse >> 16) + (int)((long)((bottomColor & 255) << 16) * (long)weight >> 16) >> 16);
            canvas.fillRect(minX, y, maxX - minX, step);
        }

    }

    public static final void drawColorRect(GraphicsWrapper2 canvas, int color, int x, int y, int width, int height) {
        // The translation is taken off so x and y are absolute and can be clamped at the left and
        // top edge; it is put back at the end.
        int translateX = canvas.graphics.getTranslateX();
        int translateY = canvas.graphics.getTranslateY();
        canvas.translate(-translateX, -translateY);
        if (width * height > pixelBuffer.length) {
            pixelBuffer = new int[width * height];
        }

        x = translateX + x;
        y = translateY + y;
        // A rectangle starting left of or above the origin is cut: x -5 with width 20 becomes x 0
        // with width 15. If nothing is left, nothing is drawn.
        if (x < 0) {
            width += x;
            x = 0;
        }

        if (y < 0) {
            height += y;
            y = 0;
        }

        for(int i = 0; width > 0 && height > 0 && i < width * height; ++i) {
            pixelBuffer[i] = color;
        }

        if (width > 0 && height > 0) {
            int[] pixels = pixelBuffer;
            // With processAlpha true, the top byte of color is used as alpha.
            canvas.graphics.drawRGB(pixels, 0, width, x, y, width, height, true);
        }

        canvas.translate(translateX, translateY);
    }

}
