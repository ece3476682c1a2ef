/*
 * Calls AudioEngine.stop for the owner on a separate unnamed thread, printing any Throwable.
 */
package unnamed;

final class StopThread extends Thread {
	private final AudioEngine owner;
	
	StopThread(AudioEngine owner) {
		this.owner = owner;
	}
	
	public final void run() {
		try {
			AudioEngine.stop(owner);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
}
