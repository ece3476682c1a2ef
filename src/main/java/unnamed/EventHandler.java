/*
 * Declares the open, event, close and data callbacks that concrete view handlers implement.
 */
package unnamed;

public abstract class EventHandler extends ViewStack {
	   public abstract void onOpen();

	   public abstract void onEvent(DataListener listener);

	   public abstract void onClose();

	   public abstract void onDataReceived(byte[] data, String s);
}
