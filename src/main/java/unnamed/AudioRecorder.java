/*
 * Runs a single shared audio capture session on a MIDP device. getEncodingString picks a capture
 * locator by probing which ones the platform can realize, and keeps the choice both in a static
 * cache and in AppSettings. playerUpdate turns the player's record events into the recording flag
 * and into the start or error notifications inherited from RecordTask. onError and reset tear down
 * the player, record control and buffer. startRecording either ends the task or hands the stop to
 * a RecordStopThread.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

public final class AudioRecorder extends RecordTask implements PlayerListener {

    /**
     * Created lazily by getInstance on first use and then reused for every later call.
     */
    private static AudioRecorder instance;
    RecordControl recordControl;
    ExposedByteStream recordBuffer;
    public Thread recordThread;
    Player player;
    String mimeType;
    byte[] audioData;
    /**
     * Static cache of the chosen capture locator, shared by all callers; once set,
     * getEncodingString returns it without probing again.
     */
    static String encodingString;
    /**
     * Set by a recordStarted event and cleared by stop and error events and by reset;
     * startRecording and reset branch on it.
     */
    public boolean recording = false;
    /**
     * Compared with "samsung" ignoring case, and only that match enables the third locator probe
     * in getEncodingString.
     */
    public String manufacturer;

    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public final String getEncodingString() {
        if (encodingString != null) {
            return encodingString;
        }

        String audio;
        if ((audio = AppSettings.getAudio()) != null) {
            encodingString = audio;
            return audio;
        }

        if (encodingString == null) {
            // Probes run from most to least specific: encoding=amr first, then encoding=audio/amr.
            // The first locator that realizes wins.
            if (canCreatePlayer("capture://audio?encoding=amr")) {
                encodingString = "capture://audio?encoding=amr";
            } else {
                if (canCreatePlayer("capture://audio?encoding=audio/amr")) {
                    encodingString = "capture://audio?encoding=audio/amr";
                } else {
                    if ("samsung".equalsIgnoreCase(manufacturer)) {
                        // This variant joins encoding with '&' rather than '?', and it is tried
                        // only on devices whose manufacturer field matches.
                        String samsungEncoding = "capture://audio&encoding=amr";

                        if (canCreatePlayer(samsungEncoding)) {
                            encodingString = samsungEncoding;
                        }
                    }
                }
            }
        }

        // Reached when every probe failed, so the method still returns a usable locator.
        if (encodingString == null) {
            encodingString = "capture://audio";
        }

        // Persisting the choice lets a later run read it through AppSettings.getAudio and skip the
        // probes.
        AppSettings.setAudio(encodingString);
        AppSettings.clearAll();

        new StringBuffer().append("FinalEncodingString:").
                append(encodingString).toString();


        return encodingString;
    }

    /**
     * Returns true only if a player for the locator can be created and realized. Any Throwable
     * along the way counts as unsupported, and the player is always closed in the finally block.
     */
    private static boolean canCreatePlayer(String string) {
        Player player = null;
        boolean out = false;
        try {
            player = Manager.createPlayer(string);
            // realize makes the platform accept or reject the locator; deallocate then releases
            // the resources that realize acquired.
            player.realize();
            player.deallocate();
            out = true;
        } catch (Throwable t) {
        } finally {
            if (player != null) {
                player.close();
            }
        }

        return out;
    }

    /**
     * Returns at once while a previous RecordStopThread is still alive, so at most one such thread
     * runs at a time. When not recording it only fires the end event.
     */
    public final void startRecording() {
        if (this.recordThread != null && this.recordThread.isAlive()) {
            return;
        }
        if (!this.recording) {
            super.fireEnd();
        } else {
            // Kept in recordThread so the liveness check above can see it; reset sets it back to
            // null.
            this.recordThread = new RecordStopThread(this);
            this.recordThread.start();
        }
    }

    /**
     * reset runs before fireError, so listeners that are told of the failure find the recorder
     * already torn down.
     */
    protected final void onError(Throwable error) {
        new StringBuffer().append("notifyRecordingFailed:").
                append(error).toString();
        this.reset();
        super.fireError(error);
    }

    /**
     * True only when the audio.encodings system property mentions amr, ignoring case, and a
     * locator is resolved. For example, "pcm AMR" gives true. Calling it also runs
     * getEncodingString and may probe and persist a locator.
     */
    public final boolean supportsAmr() {
        String encodings;
        try {
            // Some platforms throw when reading this property; that case is treated like a missing
            // property and yields false.
            encodings = System.getProperty("audio.encodings");
        } catch (Exception exception) {
            encodings = null;
        }
        boolean hasAmr;

        if (encodings != null) {
            hasAmr = encodings.toLowerCase().indexOf("amr") >= 0;
            new StringBuffer().append("Supports AMR = ").
                    append(hasAmr).toString();
            boolean hasEncoding = this.getEncodingString() != null;
            new StringBuffer().append("Has encoding string = ").
                    append(hasEncoding).toString();
            return hasAmr && hasEncoding;
        } else {
            return false;
        }
    }

    /**
     * Maps player event names onto the recorder's state. recordStarted sets the flag and fires
     * start; recordStopped only clears the flag; error and recordError clear it and go through
     * onError with eventData's text. Other events are ignored.
     */
    public final void playerUpdate(Player player,
                                   final String event, Object eventData) {
        if ("recordStarted".equals(event)) {
            this.recording = true;
            this.fireStart();
        } else if ("recordStopped".equals(event)) {
            this.recording = false;
        } else if ("error".equals(event)) {
            this.recording = false;
            this.onError(new RuntimeException(eventData.toString()));
        } else if ("recordError".equals(event)) {
            this.recording = false;
            this.onError(new RuntimeException(eventData.toString()));
        }
    }

    public final byte[] getData() {
        return this.audioData;
    }

    /**
     * Falls back to audio/amr while no mime type has been set.
     */
    public final String getLabel() {
        return this.mimeType == null ? "audio/amr" : this.mimeType;
    }

    /**
     * Fires the end event only if a recording was in progress, and does so before the flag is
     * cleared. It then releases the record control, player and buffer, swallowing their exceptions
     * so that teardown always completes.
     */
    public final void reset() {
        if (this.recording) {
            super.fireEnd();
        }

        if (this.recordControl != null) {
            try {
                this.recordControl.reset();
            } catch (IOException ioException) {
            }
        }

        if (this.player != null) {
            // deallocate runs before stop and close; stop and close are each wrapped so that a
            // failure in one does not skip the other.
            this.player.deallocate();
            try {
                this.player.stop();
            } catch (Exception ex) {
            }
            try {
                this.player.close();
            } catch (Exception ex) {
            }
        }

        this.recording = false;
        this.player = null;
        if (this.recordBuffer != null) {
            try {
                this.recordBuffer.reset();
            } catch (Exception e) {
            }
        }
        this.recordControl = null;
        this.recordThread = null;
    }

    /**
     * Calls onResult on each listener in order, passing the recorder as the source.
     */
    static void notifyListeners(final AudioRecorder audioRecorder) {
        final RecordTask source = audioRecorder;
        for (int index = 0; index < source.listeners.size(); ++index) {
            ((ResultListener) source.getListeners().elementAt(index)).
                    onResult(source);
        }
    }
}
