/*
 * Plays notification audio for chat messages through the Java ME media API. For a message not
 * marked as history, onSelect either attaches itself to a message of kind 3, so that onItem can
 * later play that message's payload, or plays the bundled "/New Message.wav" resource when the
 * current account profile reports isBlocked. All playback goes through tryPlay, and non-AMR audio
 * is retried under a second WAV MIME type if the first attempt fails.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class NotificationSound implements ChatListener, SelectionListener2 {
    public final void onClose() {
    }

    @Override
    public final void onScroll(final int n) {
    }

    @Override
    public final boolean onSelect(final int n, final ChatMessage chatMessage) {
        try {
            // History messages never produce a sound.
            if (!chatMessage.history) {
                if (chatMessage.kind == 3) {
                    chatMessage.attach(this);
                } else if (AccountProfile.getCurrent().isBlocked()) {
                    // The retry opens a fresh resource stream rather than reusing this one, which
                    // the first player attempt may already have read.
                    final InputStream resourceAsStream = new Object().getClass().getResourceAsStream("/New Message.wav");
                    if (!tryPlay("audio/wav", resourceAsStream)) {
                        tryPlay("audio/x-wav", new Object().getClass().getResourceAsStream("/New Message.wav"));
                    }
                }
            }
        } catch (OutOfMemoryError ex) {
            // Running out of memory releases the message, and onSelect still returns false.
            ex.printStackTrace();
            chatMessage.release();
        }
        return false;
    }

    @Override
    public final void onItem(final ChatMessage entry, final int n) {
        // Only event code 2 plays the attached payload, and the listener detaches afterwards
        // whether or not playback worked.
        if (n == 2) {
            final ChatMessage entry2 = entry;
            try {
                if (!play(entry2.mimeType, entry2.payload)) {
                    // A payload that cannot be played under any type marks the message with state
                    // 5.
                    entry2.setState(5);
                }
            } catch (OutOfMemoryError | Exception ex2) {
                entry2.release();
            }
            entry.detach(this);
        }
    }

    @Override
    public final void onAdd(final ChatMessage chatMessage) {
    }

    @Override
    public final void onStatus(final int n) {
    }

    /**
     * Returns true as soon as the player starts; an IOException, MediaException or other Exception
     * closes any partly built player and returns false, so callers can retry with another type.
     */
    private static boolean tryPlay(final String s, final InputStream inputStream) {
        Player player = null;
        try {
            (player = Manager.createPlayer(inputStream, s)).realize();
            final VolumeControl volumeControl;
            // A player need not offer VolumeControl, so a null result leaves its volume unchanged.
            if ((volumeControl = (VolumeControl) ((Controllable) player).getControl("VolumeControl")) != null) {
                volumeControl.setLevel(100);
            }
            player.addPlayerListener(new PlayerEndListener());
            player.start();
            return true;
        } catch (IOException ex) {
            if (player != null) player.close();
            return false;
        } catch (MediaException ex2) {
            if (player != null) player.close();
            return false;
        } catch (Exception ex3) {
            if (player != null) player.close();
            return false;
        }
    }

    public static boolean play(final String s, byte[] array) {
        // A substring match is used, so "audio/amr" gets a single attempt under its own type,
        // while any other type is ignored and the data is tried as audio/wav and then audio/x-wav.
        final boolean b = s.indexOf("audio/amr") >= 0;
        // A null payload becomes an empty array so that a stream can still be built.
        if (array == null) {
            array = new byte[0];
        }
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        if (b) {
            return tryPlay(s, byteArrayInputStream);
        }
        // The second attempt gets a new stream over the same bytes, because the first attempt may
        // have advanced the position of the shared one.
        return tryPlay("audio/wav", byteArrayInputStream) || tryPlay("audio/x-wav", new ByteArrayInputStream(array));
    }
}
