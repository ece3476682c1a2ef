// Stand-in for the handset's camera and microphone, which MicroEmulator 2.0.4 lacks. A capture
// player for audio records a generated 440 Hz tone, as long as the recording ran, as an 8 kHz
// 16-bit mono WAV; one for video draws no viewfinder (direct video draws nothing, the GUI item is
// one still generated picture) and snaps a generated picture, encoded by the host's image encoders
// (JPEG unless the type asks for another).
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

final class CapturePlayer extends DevicePlayer implements RecordControl, VideoControl {
    private static final int RATE = 8000;
    private static final int WIDTH = 160;
    private static final int HEIGHT = 120;
    private final boolean video;
    private OutputStream stream;
    private long recordStart = -1;
    private long recorded;

    CapturePlayer(boolean video) {
        super(video ? "video/x-raw" : "audio/x-wav", TIME_UNKNOWN);
        this.video = video;
    }

    public Control getControl(String name) {
        super.getControl(name);
        return name.endsWith(video ? "VideoControl" : "RecordControl") ? this : null;
    }

    public void setRecordStream(OutputStream stream) {
        this.stream = stream;
    }

    public void startRecord() {
        if (stream == null) {
            throw new IllegalStateException("No record stream");
        }
        if (recordStart < 0) {
            recordStart = System.currentTimeMillis();
            notifyListeners(PlayerListener.RECORD_STARTED, new Long(getMediaTime()));
        }
    }

    public void stopRecord() {
        if (recordStart >= 0) {
            recorded += System.currentTimeMillis() - recordStart;
            recordStart = -1;
            notifyListeners(PlayerListener.RECORD_STOPPED, new Long(getMediaTime()));
        }
    }

    /** Writes what was recorded as a WAV file; the stream must be set again for the next recording. */
    public void commit() throws IOException {
        stopRecord();
        int samples = (int) (recorded * RATE / 1000);
        byte[] pcm = new byte[2 * samples];
        for (int i = 0; i < samples; i++) {
            int sample = (int) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(RATE, 16, 1, true, false), samples),
                AudioFileFormat.Type.WAVE, stream);
        stream = null;
        recorded = 0;
    }

    public void reset() {
        recorded = 0;
        recordStart = recordStart < 0 ? -1 : System.currentTimeMillis();
    }

    /** The GUI primitive is an image item of the current frame; direct video draws nothing. */
    public Object initDisplayMode(int mode, Object arg) {
        return mode == USE_GUI_PRIMITIVE ? new ImageItem(null, Image.createRGBImage(frame(), WIDTH, HEIGHT, false), ImageItem.LAYOUT_CENTER, null) : null;
    }

    /** A colour gradient that shifts with the time, as a scene in front of the camera. */
    private static int[] frame() {
        int[] pixels = new int[WIDTH * HEIGHT];
        int blue = (int) (System.currentTimeMillis() / 40 % 256);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (i % WIDTH * 255 / WIDTH) << 16 | (i / WIDTH * 255 / HEIGHT) << 8 | blue;
        }
        return pixels;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setVisible(boolean visible) {
    }

    public void setDisplaySize(int width, int height) {
    }

    public void setDisplayFullScreen(boolean fullScreen) {
    }

    public int getSourceWidth() {
        return WIDTH;
    }

    public int getSourceHeight() {
        return HEIGHT;
    }

    /** The type is null (JPEG) or "encoding=" and an image format, such as jpeg or png. */
    public byte[] getSnapshot(String type) throws MediaException {
        String format = type == null ? "jpeg" : type.substring(type.indexOf('=') + 1).split("&")[0];
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, WIDTH, HEIGHT, frame(), 0, WIDTH);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (!ImageIO.write(image, format, out)) {
                throw new MediaException("Unsupported snapshot encoding: " + type);
            }
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        return out.toByteArray();
    }
}
