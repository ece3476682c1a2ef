/*
 * Runs AudioEngine.init and then load for the owner on a named thread, printing any Throwable; a
 * failing init skips load.
 */
package unnamed;

final class LoadThread extends Thread {
	private final AudioEngine owner;
	
	LoadThread(AudioEngine owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	public final void run() {
		try {
			AudioEngine.init();
			AudioEngine.load(owner);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
