/*
 * Callback pair for a load: onImage with the result, or onError with the cause.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface LoadListener {

	public abstract void onImage(Image image);

	public abstract void onError(Throwable error);

}
