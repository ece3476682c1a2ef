/*
 * Plays notification and message audio for chat messages through the MIDP media API. The first
 * onItem reacts to a new message: a kind-3 message gets this object registered as its listener,
 * and any other kind may get the bundled default sound. The second onItem, when called with input
 * 2, later plays the message's own data and then unregisters this object. Both paths go through
 * playStream, which starts a Player and reports failure as false instead of throwing. AMR data may
 * first be written to a file by writeDataToFile and played from its file URL.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements ChatListener, InputListener {

    public boolean audioEnabled = true;

    public SoundPlayer() {

    }

    public final void onStatus(final int volume) {
    }

    public final boolean onItem(final int eventType, final ChatMessage message) {

        try {

            // Messages already processed make no sound. Kind 3 only registers this listener here;
            // its audio plays later in onItem(ChatMessage, int).
            if (!message.active) {
                if (message.mediaType == 3) {
                    message.addListener(this);
                } else if (isSoundAllowed()) {
                    playDefaultSound();
                }
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Running out of memory marks the message failed instead of propagating: clearData drops
            // its data and sets state 7, failed for lack of memory.
            message.clearData();
        }

        return false;

    }

    private boolean isSoundAllowed() {
        // Sound is allowed only when both the current profile's isBlockMessages flag and
        // audioEnabled are true.
        return (UserProfile2.getCurrent().isBlockMessages() && this.audioEnabled) ? true : false;
    }

    public final void onItemChanged(final int index) {
    }

    public final void onItem(final ChatMessage message, final int input) {

        // Only input 2 has any effect; other values leave this listener registered, so a later
        // call with 2 can still play.
        if (input == 2) {

            final boolean play = (UserProfile2.getCurrent().isAutoAudio() && this.audioEnabled) ? true : false;

            if (play) {

                try {

                    // Play the message's own audio content
                    if (!playBytes(message.mimeType, message.data)) {
                        // playBytes returned false without throwing, meaning no player started, so
                        // the message is put in state 5.
                        message.setState(5);
                    }

                } catch (OutOfMemoryError error) {
                    // Memory and other failures drop the message data; this includes the
                    // NullPointerException raised when mimeType is null and playBytes calls
                    // indexOf on it.
                    message.clearData();
                } catch (Exception error) {
                    message.clearData();
                }

            } else if (isSoundAllowed()) {
                playDefaultSound();
            }

            // Runs on every input-2 path, so each registered message is handled once and then
            // stops notifying this listener.
            message.removeListener(this);

        } // End if

    } // End method

    public final void onAdd(final ChatMessage message) {
    }

    public final void onClose() {
    }

    private static boolean playStream(String contentType, final InputStream stream) {

        Player p = null;
        try {

            // A null stream makes contentType act as a locator, which is how playBytes plays an
            // AMR file by its URL.
            p = (stream == null) ? Manager.createPlayer(contentType) : Manager
                    .createPlayer(stream, contentType);

            p.realize();

            final VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");

            if (vc != null) {
                vc.setLevel(100);
            }

            p.addPlayerListener(new EndOfMediaListener());
            p.start();

            return true;

        } catch (IOException ioe) {
            if (p != null) p.close();
            return false;
        } catch (MediaException me) {
            if (p != null) p.close();
            return false;
        } catch (Exception e) {
            if (p != null) p.close();
            return false;
        }

    }// End method

    public static boolean playBytes(final String contentType, byte[] data) {

        if (data == null) {
            // Null data becomes an empty array, so the stream and the file write below never
            // receive null.
            data = new byte[0];
        }

        final InputStream stream = new ByteArrayInputStream(data);

        // Any content type containing "audio/amr" takes the AMR branch; every other type is played
        // as WAV, whatever contentType says.
        if (contentType.indexOf("audio/amr") >= 0) {

            if (AppSettings2.isFileConnectionSupported()) {
                // Write errors are only printed, so playback is still attempted from whatever the
                // file holds.
                writeDataToFile(data, "recording.amr");
                return playStream("file:///filesystem/recording.amr", null);
            }

            return playStream(contentType, stream);

        } else if (playStream("audio/wav", stream) == false) {
            // A fresh stream is used because the first attempt may have consumed part of the
            // original one.
            return playStream("audio/x-wav", new ByteArrayInputStream(data));
        } else {
            return true;
        }

    } // End method

    private static void playDefaultSound() {

        final Class c = new Object().getClass();

        final InputStream stream = c.getResourceAsStream("/New Message.wav");

        if (!playStream("audio/wav", stream)) {
            playStream("audio/x-wav", c.getResourceAsStream("/New Message.wav"));
        }

    } // End method

    private static void writeDataToFile(final byte[] data, final String filename) {

        // -- URL define the filename and type --
        final String url = "file:///filesystem/" + filename;

        FileConnection fc = null;
        OutputStream out = null;

        try {

            fc = (FileConnection) Connector.open(url, Connector.READ_WRITE);

            if (fc.exists() == false) {
                fc.create();
            }

            out = fc.openOutputStream();
            out.write(data);
            // Truncating to the new length removes trailing bytes left by a longer earlier file of
            // the same name.
            fc.truncate(data.length);

        } catch (IOException e) {

            System.out.println("IOException: " + e.getMessage());

        } catch (SecurityException e) {

            System.out.println("Security exception:" + e.getMessage());

        } finally {

            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }

            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception e) {
            }

        } // End try-catch

    } // End method

} // End class
