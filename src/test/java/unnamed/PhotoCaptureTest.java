package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A photo is taken as the camera screen takes it: the capture service opens the camera, starts
 * the view, and a snapshot reaches its listeners as image bytes.
 */
public class PhotoCaptureTest {
    private static final BlockingQueue<Object> events = new ArrayBlockingQueue<Object>(10);

    @BeforeClass
    public static void listen() {
        System.setProperty("supports.video.capture", "true");
        MediaCapture.addListener(new PlayerCallbacks() {
            public void onPlayerData(int dataType, byte[] data, String mimeType, Player player) {
                events.add(mimeType);
                events.add(data);
            }

            public void onPlayerState(int state, Player player, boolean isActive) {
                events.add("camera");
            }

            public void onMediaError(MediaException e) {
                events.add("error");
            }

            public void onPlayerEvent(int event, Player player, boolean isActive) {
                events.add(isActive ? "released" : "releasing");
            }

            public void onPlayerStatus(int status) {
            }

            public void onPlayerReady() {
            }

            public void onIoError(IOException e) {
            }

            public void onSecurityError(SecurityException e) {
            }

            public void onMemoryError(OutOfMemoryError e) {
            }

            public void playerUpdate(Player player, String event, Object eventData) {
            }
        });
    }

    private static BufferedImage snap(String encodings) throws Exception {
        System.setProperty("video.snapshot.encodings", encodings);
        events.clear();
        MediaCapture.startRecording();
        assertEquals("camera", events.poll(5, TimeUnit.SECONDS));
        MediaCapture.startPlayback();
        MediaCapture.takeSnapshot();
        assertEquals("image/jpeg", events.poll(5, TimeUnit.SECONDS));
        byte[] photo = (byte[]) events.poll(5, TimeUnit.SECONDS);
        return ImageIO.read(new ByteArrayInputStream(photo));
    }

    @Test
    public void aSnapshotGivesAnEncodedPhoto() throws Exception {
        BufferedImage photo = snap("encoding=png encoding=jpeg");
        assertEquals(160, photo.getWidth());
        assertEquals(120, photo.getHeight());
    }

    @Test
    public void anEncodingTheCameraRefusesFallsBackToItsDefault() throws Exception {
        assertEquals(160, snap("encoding=x-unknown").getWidth());
    }

    @Test
    public void aDeviceWithoutACameraEndsTheCaptureAndTellsTheListeners() throws Exception {
        System.setProperty("supports.video.capture", "false");
        try {
            events.clear();
            MediaCapture.startRecording();
            assertEquals("releasing", events.poll(5, TimeUnit.SECONDS));
            assertEquals("released", events.poll(5, TimeUnit.SECONDS));
            assertNull(MediaCapture.getPlayer());
        } finally {
            System.setProperty("supports.video.capture", "true");
        }
    }
}
