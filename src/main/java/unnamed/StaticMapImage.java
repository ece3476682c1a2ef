/*
 * Creates a blank image of the requested size and starts an ImageLoadThread to fetch a static map
 * for it. The map has a marker at the given point, zoom 14 and the same size.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class StaticMapImage {
	   public StaticMapImage(RequestOptions options, int width, int height, double longitude, double latitude) {
		  this.image = Image.createImage(width, height);
		  // Latitude comes first in the query, although the constructor takes longitude first.
		  // apiKey has a field initializer, so it is already set when this line runs.
		  final String path = (new StringBuffer()).append("/staticmap?markers=").append(latitude).append(",").append(longitude).append("&zoom=").append(14).append("&size=").append(width).append("x").append(height).append("&maptype=").append("mobile").append("&key=").append(this.apiKey).append("&sensor=").append(false).toString();
	      this.loader = new ImageLoadThread(this, "maps.google.com", path);
	      this.loader.start();
	      
	   }

	   public ImageListener callback;
	   ContentProvider request;
	   public Thread loader;
	   Image image;
	   private String apiKey = "YOUR_API_KEY";
}
