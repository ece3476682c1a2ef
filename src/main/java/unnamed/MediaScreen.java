/*
 * Abstract ItemOwner declaring hooks for media events, immediate capture, received data and
 * resuming media.
 */
package unnamed;

public abstract class MediaScreen extends ItemOwner {
	public abstract void onMediaEvent(DataResultCallback callback);

	public abstract void captureNow();

	public abstract void onDataReceived(byte[] bytes, String string);

	public abstract void onResumeMedia();
}
