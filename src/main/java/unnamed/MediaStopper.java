/*
 * Thread that tears down a media session. It tells the registered player listeners that the player
 * is stopping, interrupts the owning capture, hides the video and closes the player, then closes
 * the stream and the connection. Finally it tells the listeners again with the finished flag.
 * Listeners are called only when notifyListeners is set. The player, the stream and the connection
 * are each closed inside their own try, so a failure in one does not skip the others.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

final class MediaStopper extends Thread
{

    private Player player;
    private int id;
    private boolean notifyListeners;
    private InputStream stream;
    private Connection connection;
    private MediaCapture owner;
    private VideoControl videoControl;

    public MediaStopper(Player player1, VideoControl videocontrol, int i, boolean flag, InputStream inputstream, Connection connection1, MediaCapture cameraservice)
    {
        player = player1;
        videoControl = videocontrol;
        id = i;
        notifyListeners = flag;
        stream = inputstream;
        connection = connection1;
        owner = cameraservice;
    }

    public final void run()
    {
        try
        {
            if(notifyListeners)
            {
                // Listeners get false before teardown and true after it, letting them bracket the
                // stop.
                for(int i = 0; i < MediaCapture.getListeners().size(); i++)
                    ((PlayerCallbacks)MediaCapture.getListeners().elementAt(i)).onPlayerEvent(id, player, false);

            }
            owner.interrupt();
            // A closed player is skipped; close failures are printed and teardown continues.
            if(player != null && player.getState() != Player.CLOSED)
            {
                if(videoControl != null)
                    videoControl.setVisible(false);
                try
                {
                    player.close();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
            try
            {
                // A null or already closed stream or connection throws inside its own try, and the
                // exception is ignored.
                stream.close();
            }
            catch(Exception exception1) { }
            try
            {
                connection.close();
            }
            catch(Exception exception2) { }
            if(notifyListeners)
            {
                for(int j = 0; j < MediaCapture.getListeners().size(); j++)
                    ((PlayerCallbacks)MediaCapture.getListeners().elementAt(j)).onPlayerEvent(id, player, true);

            }
            return;
        }
        catch(Exception exception3)
        {
            // A failure outside the inner tries, such as from a listener or the interrupt, is
            // printed and skips every step after it.
            exception3.printStackTrace();
            return;
        }
    }
}
