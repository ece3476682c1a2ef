package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.melmelia.palringo.main.PalringoMain;

import testsupport.Emulator;

/**
 * A voice message is recorded as the voice button does it: a RecordStartThread starts the shared
 * recorder, and the recorder's stop hands the clip to its listeners.
 */
public class VoiceRecordingTest {
    private static final BlockingQueue<String> events = new ArrayBlockingQueue<String>(10);
    private static String last;

    @BeforeClass
    public static void startClient() throws Exception {
        System.setProperty("supports.audio.capture", "true");
        Emulator.start(PalringoMain.class.getName(), null);
        AudioRecorder.getInstance().addListener(new ResultListener() {
            public void onResult(RecordTask task) {
                events.add("result");
            }

            public void onSuccess() {
                events.add("started");
            }

            public void onError(Throwable error) {
                events.add("error");
            }

            public void onCancel() {
                events.add("cancel");
            }
        });
    }

    private static void startRecording() {
        AudioRecorder recorder = AudioRecorder.getInstance();
        recorder.recording = true;
        recorder.recordThread = new RecordStartThread(recorder);
        recorder.recordThread.start();
    }

    /** The next event that differs from the one before it (the start is told twice). */
    private static String next() throws InterruptedException {
        String event = events.poll(5, TimeUnit.SECONDS);
        while ("started".equals(event) && "started".equals(last)) {
            event = events.poll(5, TimeUnit.SECONDS);
        }
        return last = event;
    }

    @Test
    public void recordsAClipAndHandsOverItsBytesAndType() throws Exception {
        events.clear();
        startRecording();
        assertEquals("started", next());
        Thread.sleep(500);
        AudioRecorder.getInstance().startRecording();
        assertEquals("result", next());

        // This device records no AMR, so the recorder settles on the plain capture locator.
        assertEquals("capture://audio", AudioRecorder.encodingString);
        assertEquals("audio/x-wav", AudioRecorder.getInstance().getLabel());
        byte[] clip = AudioRecorder.getInstance().getData();
        assertEquals("RIFF", new String(clip, 0, 4));
        assertEquals("WAVE", new String(clip, 8, 4));
        // Half a second at 8000 16-bit samples a second.
        assertTrue(clip.length > 44 + 7000 && clip.length < 44 + 16000);
    }

    @Test
    public void aDeviceWithoutCaptureReportsAnErrorAndAStopWithoutRecordingCancels() throws Exception {
        events.clear();
        System.setProperty("supports.audio.capture", "false");
        try {
            startRecording();
            assertEquals("error", next());
            assertTrue(!AudioRecorder.getInstance().recording);
            AudioRecorder.getInstance().startRecording();
            assertEquals("cancel", next());
        } finally {
            System.setProperty("supports.audio.capture", "true");
        }
    }
}
