/*
 * Fetches a static map image for one marker on a background thread. The constructor builds the
 * request path from the size and the two coordinates and allocates a blank image of that size. It
 * then starts the loader thread, and load() closes any open map request.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MapImageLoader
{
    Transport mapRequest;
    public Thread loaderThread;
    LoadListener listener;
    private String mapKey;
    Image mapImage;
    
    public MapImageLoader(final int n, final int n2, final double n3, final double n4, final LoadListener listener) {
        this.mapKey = "YOUR_GOOGLE_MAPS_API_KEY";
        this.listener = listener;
        // A blank image of the requested size exists before the thread starts.
        this.mapImage = Image.createImage(n, n2);
        final StringBuffer sb;
        (sb = new StringBuffer()).append("/staticmap?markers=");
        // The marker is written as n4, a comma, then n3.
        sb.append(n4);
        sb.append(",");
        sb.append(n3);
        sb.append("&zoom=14");
        sb.append("&size=");
        sb.append(n);
        sb.append("x");
        sb.append(n2);
        sb.append("&maptype=mobile");
        sb.append("&key=");
        sb.append(this.mapKey);
        sb.append("&sensor=false");
        sb.append("&format=png");
        (this.loaderThread = new ImageLoadThread(this, "maps.google.com", sb.toString())).start();
    }
    
    /**
     * Closes the request only if one is set; a failure on close is printed, not rethrown.
     */
    public final void load() {
        if (this.mapRequest != null) {
            try {
                this.mapRequest.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
