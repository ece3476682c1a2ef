package unnamed;

/**
 * Runs the read for owner on a named thread. Any Throwable is printed and the thread ends.
 * Started for a Client, it runs the client's read loop instead.
 */
final class ReaderThread extends Thread {
	private final AudioEngine owner;
	private final Client client;
	
	ReaderThread(AudioEngine owner, String name) {
		super(name);
		this.owner = owner;
		this.client = null;
	}

	ReaderThread(Client client, String label) {
		super(label);
		this.owner = null;
		this.client = client;
	}
	
	public final void run() {
		if (client != null) {
			Client.runReader(client);
			return;
		}
		try {
			AudioEngine.read(owner);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
}
