/*
 * Extends the MIDP PlayerListener with callbacks for received audio data, playback and pause
 * state, completion, numeric status, and separate I/O, media, memory and security errors, so one
 * object can take all player events.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public interface MediaPlayerListener extends PlayerListener {
    void onAudioData(int id, byte[] data, String contentType, Player player);

    void onFinished();

    void onIoError(IOException error);

    void onMediaError(MediaException error);

    void onMemoryError(OutOfMemoryError error);

    void onPlaybackState(int id, Player player, boolean playing);

    void onPlayerPaused(int id, Player player, boolean paused);

    void onSecurityError(SecurityException error);

    void onStatus(int status);
}
