/*
 * Runs AudioEngine.prepare then play for the owner on a named thread. An interrupt stops the
 * owner's playback, and other Throwables are only printed.
 */
package unnamed;

import java.io.IOException;

final class PlayThread extends Thread {
	private final AudioEngine owner;
	
	PlayThread(AudioEngine owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	public final void run() {
		try {
			AudioEngine.prepare();
			AudioEngine.play(owner);
		} catch (InterruptedException intEx) {
			try {
				// An IOException while stopping is printed and not rethrown.
				owner.stopPlayback();
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
}
