package unnamed;

import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Listener for media data, player state and errors.
 */
public interface MediaEventListener extends PlayerListener {

	/**
	 * Called with loaded media data.
	 * 
	 * @param format
	 * @param data
	 * @param url
	 * @param player
	 */
	void onMediaData(int format, byte[] data, String url, Player player);

	/**
	 * Called back when a player switches state.
	 * 
	 * @param format
	 * @param player
	 * @param isDone
	 */
	void onMediaState(int format, Player player, boolean isDone);

	/**
	 * Called back when a player finished loading the data, data should be
	 * update.
	 * 
	 * @param priority
	 * @param player
	 * @param isDone
	 */
	void onMediaReady(int priority, Player player, boolean isDone);

	/**
	 * @param current
	 * @param length
	 * @param index
	 */
	void onMediaProgress(long current, long length, int index);

	/**
	 * Called when a media object finished.
	 */
	void onMediaEnd();

	/**
	 * Called on a media exception.
	 */
	void onMediaError(MediaException e);

	/**
	 * Called on an I/O exception.
	 * 
	 * @param e
	 */
	void onIoError(IOException e);

	/**
	 * Called on a security exception.
	 * 
	 * @param e
	 */
	void onSecurityError(SecurityException e);
}
