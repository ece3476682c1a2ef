/*
 * Extends the standard media player listener with callbacks for received data, state changes,
 * stops, progress given as position and length, completion, and a separate callback for each error
 * type: media, I/O and security.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Receives media player events.
 */
public interface PlayerEventListener extends PlayerListener {

	void onDataReceived(int id, byte[] data, String type, Player player);

	void onStateChanged(int id, Player player, boolean flag);

	void onStopped(int id, Player player, boolean flag);

	void onProgress(long position, long length, int id);

	void onFinished();

	void onMediaError(MediaException exception);

	void onIoError(IOException exception);

	void onSecurityError(SecurityException exception);

}
