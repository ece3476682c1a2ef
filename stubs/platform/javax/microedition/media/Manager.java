// Stand-in for MicroEmulator 2.0.4's JSR-135 Manager, which it shadows on the class path (the
// project's classes come first). MicroEmulator has no camera or microphone and answers null for
// every locator. Here capture://audio and capture://video give the device stand-in CapturePlayer
// when the device property supports.audio.capture or supports.video.capture is "true"; any other
// locator still gets null. Streams go to MicroEmulator's own WAV and MIDI players, as before; a
// clip the host can't open (no sound line) plays silently for its length.
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {
    private Manager() {
    }

    /** Audio is recorded as WAV only: an encoding= parameter naming anything else is refused. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        boolean audio = locator.startsWith("capture://audio");
        if (!audio && !locator.startsWith("capture://video")
                || !"true".equalsIgnoreCase(System.getProperty(audio ? "supports.audio.capture" : "supports.video.capture"))) {
            return null;
        }
        int at = locator.indexOf("encoding=");
        String encoding = at < 0 ? "pcm" : locator.substring(at + 9).toLowerCase();
        if (audio && !encoding.equals("pcm") && !encoding.endsWith("wav")) {
            throw new MediaException("Unsupported encoding: " + encoding);
        }
        return new CapturePlayer(!audio);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        boolean sampled = "audio/x-wav".equals(type) || "audio/basic".equals(type) || "audio/mpeg".equals(type);
        if (!sampled && !"audio/midi".equals(type)) {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = stream.read(chunk)) > 0;) {
            buffer.write(chunk, 0, n);
        }
        byte[] data = buffer.toByteArray();
        Player player;
        try {
            if (sampled) {
                SampledAudioPlayer sampledPlayer = new SampledAudioPlayer();
                player = sampledPlayer.open(new ByteArrayInputStream(data), type) ? sampledPlayer : null;
            } else {
                MidiAudioPlayer midiPlayer = new MidiAudioPlayer();
                player = midiPlayer.open(new ByteArrayInputStream(data), type) ? midiPlayer : null;
            }
        } catch (RuntimeException noSoundLine) {
            player = null;
        }
        if (player == null) {
            player = DevicePlayer.silent(data, type);
        }
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
