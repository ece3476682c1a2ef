/*
 * Extends the platform PlayerListener with extra callbacks for metadata, state, repeat flags,
 * progress and end of playback, plus failure reporting.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public interface MediaListener extends PlayerListener {

    public void onMetaData(int metaType, byte[] metaData,
                           String metaDataText, Player player);

    public void onStateChange(int minTime,
                              Player player,
                              boolean inited);

    public void onPlayerFlag(int repeatCount,
                             Player player,
                             boolean exiting);

    public void onProgress(long level,
                           long leftmostx,
                           int top);

    public void onEnd();

    /**
     * Media, I/O and security failures each arrive through their own method, so an implementer can
     * handle each exception type separately.
     */
    public void onMediaError(MediaException e);

    public void onIoError(IOException e);

    public void onSecurityError(SecurityException e);

}
