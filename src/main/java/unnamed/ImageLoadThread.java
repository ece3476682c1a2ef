package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Load an image from a defined URL.
 */
final class ImageLoadThread extends Thread {

    // -------------------------------------------------------------------------
    // Instance members
    // -------------------------------------------------------------------------

    /** Associated loader */
    private final MapImageLoader target;
    /** Image URL */
    private final String url;
    /** Request query */
    private final String query;
	
	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------    

	/**
	 * Creates a new <code>ImageLoadThread</code> instance.
	 */
    ImageLoadThread(final MapImageLoader target, final String url, final String query) {
        this.target = target;
        this.url = url;
        this.query = query;
    }

	// -------------------------------------------------------------------------
	// Public instance methods
	// -------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public final void run() {
		try {
			// The request is stored on the loader, so it is reachable from there while this thread
			// runs.
			target.mapRequest = new HttpFetcher(url, query);        
			target.mapRequest.send("Cache-Control", "no-cache");     
			target.mapRequest.send("Content-Type", "application/x-www-form-urlencoded");
			target.mapRequest.send("User-Agent", "Java ME Profile/MIDP-2.0 Confirguration/CLDC-1.1");        
			target.mapRequest.send("Accept-Language", "en-US");
			target.mapRequest.send("Connection", "close");
			
			HttpResponse response;        
			final byte[] data =
                (response = this.target.mapRequest.open()).body;
			// The response bytes are decoded and drawn at top-left onto mapImage. In MIDP,
			// getGraphics needs a mutable image.
			final Image image = Image.createImage(data, 0, data.length); 
			target.mapImage.getGraphics().drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
			if(target.listener != null) {
				target.listener.onImage(target.mapImage);
			}
		}
		catch(final IOException e) {
			// An IOException reaches the listener as is. Any other Throwable, including a decode
			// failure, reaches it wrapped in an IOException.
			if(target.listener != null) {
				target.listener.onError(e);
			}
		}
		catch(final Throwable t) {
			if(target.listener != null) {
				target.listener.onError(new IOException(t.toString()));
			}
		}
		finally {
			// load() is called whether the request succeeded or failed.
			target.load();
		}    	        
    }
}
