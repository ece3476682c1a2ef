/*
 * Runnable that replays the canvas's last key through ChatCanvas.dispatchKey.
 */
package unnamed;

final class LayoutRunnable implements Runnable {

	LayoutRunnable(KeyPoller keypoller)
	{
		source = keypoller;
	}

	public final void run()
	{
		ChatCanvas.dispatchKey(source.canvas, ChatCanvas.getLastKey(source.canvas));
	}

	private final KeyPoller source;
}
