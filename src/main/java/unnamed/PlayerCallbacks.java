/*
 * Extends the media PlayerListener with callbacks for player data, state and event changes,
 * status, readiness, and one separate callback for each failure kind: media, I/O, security and
 * out-of-memory.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public interface PlayerCallbacks extends PlayerListener {
    void onPlayerData(int dataType, byte[] data, String mimeType, Player player);
    void onPlayerState(int state, Player player, boolean isActive);
    void onPlayerEvent(int event, Player player, boolean isActive);
    void onPlayerStatus(int status);
    void onPlayerReady();
    void onMediaError(MediaException e);
    void onIoError(IOException e);
    void onSecurityError(SecurityException e);
    void onMemoryError(OutOfMemoryError e);
}
