/*
 * Tears down one playback on its own thread: listeners get onPlayerFlag with false, the owner is
 * interrupted, video is hidden and the player closed, the stream and connection are closed, and
 * listeners then get the flag with true. Failures at each close are swallowed so the later steps
 * still run.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

final class MediaCloseThread extends Thread {
   private Player player;
   private int mediaId;
   private boolean notify;
   private InputStream input;
   private Connection connection;
   private MediaController owner;
   private VideoControl videoControl;

   public MediaCloseThread(Player player, VideoControl videoControl, int mediaId, boolean notify, InputStream input, Connection connection, MediaController owner) {
      this.player = player;
      this.videoControl = videoControl;
      this.mediaId = mediaId;
      this.notify = notify;
      this.input = input;
      this.connection = connection;
      this.owner = owner;
   }

   public final void run() {
      try {
         if (this.notify) {
            // The listener list is fetched again for each index, so its current size bounds the
            // loop.
            for(int i = 0; i < MediaController.getListeners().size(); ++i) {
               ((MediaListener)MediaController.getListeners().elementAt(i)).onPlayerFlag(this.mediaId, this.player, false);
            }
         }

         this.owner.interrupt();
         // State 0 is CLOSED in the MMAPI Player, so an already closed player is not closed again.
         if (this.player != null && this.player.getState() != 0) {
            if (this.videoControl != null) {
               this.videoControl.setVisible(false);
            }

            try {
               this.player.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // A null stream or connection throws inside its own try and is ignored.
         try {
            this.input.close();
         } catch (Exception e) {
         }

         try {
            this.connection.close();
         } catch (Exception e) {
         }

         if (this.notify) {
            for(int i = 0; i < MediaController.getListeners().size(); ++i) {
               ((MediaListener)MediaController.getListeners().elementAt(i)).onPlayerFlag(this.mediaId, this.player, true);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
