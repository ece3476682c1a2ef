package unnamed;

/**
 * Runs the read for owner on a named thread. Any Throwable is printed and the thread ends.
 */
final class ReaderThread extends Thread {
	private final AudioEngine owner;
	
	ReaderThread(AudioEngine owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	public final void run() {
		try {
			AudioEngine.read(owner);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
}
