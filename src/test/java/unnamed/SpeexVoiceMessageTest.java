package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.xiph.speex.SpeexEncoder;

/** A received Speex voice message (length-prefixed narrow-band frames) becomes a playable WAV. */
public class SpeexVoiceMessageTest {
    private static final int FRAMES = 50;

    /** A 440 Hz tone at 8 kHz, encoded frame by frame, each frame prefixed by its length. */
    private static byte[] speexTone() {
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(0, 8, 8000, 1);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        byte[] pcm = new byte[320];
        byte[] frame = new byte[200];
        for (int n = 0; n < FRAMES; n++) {
            for (int i = 0; i < 160; i++) {
                int sample = (int) (8000 * Math.sin(2 * Math.PI * 440 * (n * 160 + i) / 8000));
                pcm[2 * i] = (byte) sample;
                pcm[2 * i + 1] = (byte) (sample >> 8);
            }
            encoder.processData(pcm, 0, pcm.length);
            int length = encoder.getProcessedData(frame, 0);
            message.write(length);
            message.write(length >> 8);
            message.write(frame, 0, length);
        }
        return message.toByteArray();
    }

    private static int le(byte[] b, int at, int size) {
        int value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (b[at + i] & 0xFF);
        }
        return value;
    }

    private static int frameCount(byte[] wav) {
        assertArrayEquals("RIFF".getBytes(), new byte[] {wav[0], wav[1], wav[2], wav[3]});
        assertEquals(wav.length - 44, le(wav, 40, 4));
        return (wav.length - 44) / 320;
    }

    @Test
    public void toneDecodesToWav() throws IOException {
        byte[] wav = ChatMessage.transcodeAudio(speexTone());

        assertEquals("WAVE", new String(wav, 8, 4));
        assertEquals(1, le(wav, 20, 2));
        assertEquals(1, le(wav, 22, 2));
        assertEquals(8000, le(wav, 24, 4));
        assertEquals(16, le(wav, 34, 2));
        assertEquals(FRAMES, frameCount(wav));
        assertEquals(wav.length - 8, le(wav, 4, 4));

        // After the first frames, the decoded signal is the tone: about 880 zero crossings a
        // second, and an amplitude near the 8000 put in (root mean square about 5660).
        int crossings = 0;
        double energy = 0;
        int from = 44 + 10 * 320;
        int samples = (wav.length - from) / 2;
        int previous = (short) le(wav, from, 2);
        for (int at = from; at < wav.length; at += 2) {
            int sample = (short) le(wav, at, 2);
            if ((sample < 0) != (previous < 0)) {
                crossings++;
            }
            previous = sample;
            energy += (double) sample * sample;
        }
        double frequency = crossings * 8000.0 / samples / 2;
        double rms = Math.sqrt(energy / samples);
        assertTrue("frequency " + frequency, frequency > 400 && frequency < 480);
        assertTrue("rms " + rms, rms > 2800 && rms < 11000);
    }

    @Test
    public void truncatedOrOversizeFrames() throws IOException {
        byte[] message = speexTone();
        int firstFrame = 2 + (message[0] & 0xFF);
        // A last frame cut short is dropped, and the frames before it are kept.
        byte[] cut = new byte[2 * firstFrame + 5];
        System.arraycopy(message, 0, cut, 0, cut.length);
        assertEquals(2, frameCount(ChatMessage.transcodeAudio(cut)));

        // A length past the 1024-byte frame buffer fails the whole message.
        try {
            ChatMessage.transcodeAudio(new byte[] {0, 8, 1, 2, 3});
            fail("a 2048-byte frame was accepted");
        } catch (IOException expected) {
        }
    }
}
