/*
 * Runs camera, microphone and media playback on one background worker thread. The static methods
 * queue integer command codes on the current instance and wake it; run takes them in arrival
 * order, builds and drives a Player, and reports snapshots, recordings, readiness and errors to
 * every registered MediaListener. Only the thread held in instance does work: release hands the
 * player, stream and connection to a MediaCloseThread and nulls instance, so a superseded thread's
 * loop ends and any player it was still building is closed. playerUpdate maps the current player's
 * events onto the shared StateNotifier.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

public final class MediaController extends Thread implements PlayerListener {
    /**
     * Capture locator per mode: index 0 is the audio device and 1 and 2 the video device; command
     * 3 picks one by mode.
     */
    private static final String[] locators;
    private static String snapshotEncoding;
    private static Vector listeners = new Vector();
    /**
     * The live worker; each thread compares itself to this to know whether release has superseded
     * it.
     */
    private static MediaController instance = null;
    /**
     * Upper bounds for snapshot height and width; larger camera source sizes are cut down to
     * these.
     */
    private static int maxHeight = 240;
    private static int maxWidth = 320;
    /**
     * Mode of the current session; mode 2 plays through StreamPlayer and never reports the playing
     * state.
     */
    private static int mode;
    private static boolean loopForever;
    private static String mimeType;
    /**
     * Bytes handed to playBytes and read by command 7.
     */
    private static byte[] mediaData;
    private static Player activePlayer;
    /**
     * Receives the recording from the RecordControl; command 2 reads it after commit.
     */
    private static ByteArrayOutputStream recordBuffer;
    /**
     * True for a capture session from startRecording and false for playback from playBytes; it
     * decides whether commands 3 and 4 record or play.
     */
    private static boolean recording;
    private static StateNotifier stateNotifier;
    private Vector commands;
    private HttpConnection httpConnection;
    private InputStream inputStream;
    private Player player;
    /**
     * Set from the mode when the thread is created and passed back to onPlayerReady, which makes
     * it the current mode.
     */
    private int sessionId;
    private VideoControl videoControl;
    private RecordControl recordControl;
    /**
     * Close thread started by release for this instance's resources.
     */
    private MediaCloseThread worker;

    static {
        locators = new String[3];
        locators[1] = "capture://video";
        locators[0] = "capture://audio";
        locators[2] = "capture://video";
        stateNotifier = new StateNotifier();
    }

    public MediaController() {
        this.commands = new Vector();
        this.worker = null;
    }

    /**
     * A missing property gives false; otherwise only the value true, in any letter case, gives
     * true.
     */
    public static boolean isVideoCaptureSupported() {
        String platformVersion = System.getProperty("supports.video.capture");
        if (platformVersion == null) {
            return false;
        }
        boolean bl = "true".equals(new String(platformVersion.toLowerCase()));
        return bl;
    }

    /**
     * Same test as the video check, applied to the audio capture property.
     */
    public static boolean isAudioCaptureSupported() {
        String platformVersion = System.getProperty("supports.audio.capture");
        if (platformVersion == null) {
            return false;
        }
        boolean bl = "true".equals(new String(platformVersion.toLowerCase()));
        return bl;
    }

    /**
     * True when the lower-cased platform string contains the vendor name tested below, or when
     * either spelling of the vendor IMEI property is present; a missing platform property counts
     * as empty.
     */
    public static boolean isSonyEricssonDevice() {
        boolean bl = false;
        String string = System.getProperty("microedition.platform");
        if (string == null) {
            string = "";
        }
        string = new String(string.toLowerCase());
        if (string.indexOf("sonyericsson") != -1) {
            bl = true;
        }
        string = System.getProperty("com.sonyericsson.IMEI");
        if (string == null) {
            string = System.getProperty("com.sonyericsson.imei");
        }
        if (string != null) {
            bl = true;
        }
        return bl;
    }

    public static void startRecording(int mode) {
        // release comes first, so the previous worker and player are handed off and instance is
        // null; startThread then makes a fresh thread. enqueue does nothing while instance is
        // null, so it must come after startThread.
        MediaController.release(false);
        MediaController.startThread(mode);
        recording = true;
        MediaController.mode = mode;
        // Recording sessions run in the given mode, and command 3 opens the capture device for it.
        enqueue(3);
    }

    /**
     * Plays an in-memory clip: command 7 builds the player from mediaData and mimeType, so both
     * are stored before the command is queued.
     */
    public static void playBytes(int mode, byte[] bytes, String mimeType) {
        MediaController.release(false);
        MediaController.startThread(mode);
        recording = false;
        MediaController.mode = mode;
        mediaData = bytes;
        MediaController.mimeType = mimeType;
        enqueue(7);
    }

    /**
     * Creates and starts a worker only when none is current; an existing worker keeps its
     * sessionId.
     */
    private static void startThread(int mode) {
        if (instance == null) {
            instance = new MediaController();
            MediaController.instance.sessionId = mode;
            MediaController.instance.start();
        }
    }

    /**
     * Runs on a worker after it has built a player. If release replaced the worker in the
     * meantime, the new player is closed and nothing is reported. Otherwise the player becomes
     * activePlayer, this instance receives its events, and each listener is told the mode, the
     * player and whether it is recording.
     */
    private static void onPlayerReady(int sessionId, Player player) {
        if (instance != Thread.currentThread()) {
            player.close();
            return;
        }
        MediaController.startThread(sessionId);
        stateNotifier.reset();
        MediaController.mode = sessionId;
        activePlayer = player;
        player.addPlayerListener(instance);
        if (activePlayer == player) {
            for (int i = 0; i < listeners.size(); ++i) {
                ((MediaListener) listeners.elementAt(i)).onStateChange(mode, player, recording);
            }
        }
    }

    public static void addListener(MediaListener mediaListener) {
        listeners.addElement(mediaListener);
    }

    public static Player getPlayer() {
        return activePlayer;
    }

    public static void takeSnapshot() {
        MediaController.enqueue(0);
    }

    public static void play(boolean loop) {
        loopForever = loop;
        MediaController.enqueue(4);
    }

    public static void startRecord() {
        MediaController.enqueue(1);
    }

    public static void stopRecord() {
        MediaController.enqueue(2);
    }

    /**
     * With no worker the command is lost. The notify takes the instance monitor, and run re-checks
     * the queue while holding that monitor before it waits, so a wake-up cannot be lost between
     * that check and the wait.
     */
    private static void enqueue(int command) {
        if (instance == null) {
            return;
        }
        instance.commands.addElement(new Integer(command));
        synchronized (instance) {
            instance.notify();
        }
    }

    public static void stop() {
        MediaController.release(true);
    }

    /**
     * Clears queued commands and detaches the listener before handing the player, video control,
     * stream and connection to a new MediaCloseThread; fullRelease is true only when called from
     * stop. Nulling instance ends the old worker's loop and makes any player it finishes later be
     * closed in onPlayerReady.
     */
    private static void release(boolean fullRelease) {
        if (instance != null) {
            if (instance.commands != null) {
                instance.commands.removeAllElements();
            }
            if (instance.player != null) {
                instance.player.removePlayerListener(instance);
            }
            instance.worker = new MediaCloseThread(instance.player, instance.videoControl, instance.sessionId, fullRelease, instance.inputStream, instance.httpConnection, instance);
            instance.worker.start();
        }
        instance = null;
        activePlayer = null;
        stateNotifier.reset();
    }

    @Override
    public final void run() {
        // Loops only while this thread is the current worker; after release it exits at the next
        // check.
        block74: while (instance == this) {
            if (this.commands.size() == 0) {
                synchronized (this) {
                    try {
                        // A wait broken by an exception ends the thread if it has been superseded;
                        // a wake-up with an empty queue goes back to the loop test.
                        if (this.commands.size() == 0) this.wait();
                    }
                    catch (Exception e) {
                        if (instance != this) return;
                    }
                    if (this.commands.size() == 0) continue;
                }
            }
            // Commands run one at a time in arrival order; a failure that escapes the inner
            // handlers ends the session through the outer catches.
            int command = (Integer) this.commands.firstElement();
            this.commands.removeElementAt(0);
            try {
                try {
                    // Each command is preceded by a garbage collection and a 100 ms pause before
                    // any media call.
                    System.gc();
                    try {
                        Thread.sleep(100L);
                    }
                    catch (Exception e) {}
                    switch (command) {
                        case 6: {
                            byte[] bytes;
                            int totalLength;
                            int bytesRead;
                            ByteArrayOutputStream bos;
                            try {
                                this.httpConnection = (HttpConnection) Connector.open(null);
                                // getLength returns -1 when the server sends no length, which
                                // leads to the unbounded branch below.
                                totalLength = (int) this.httpConnection.getLength();
                                bytesRead = 0;
                                int data2 = 0;
                                this.inputStream = this.httpConnection.openInputStream();
                                if (totalLength > 0) {
                                    bytes = new byte[totalLength];
                                    // Known length: fills the array byte by byte and tells
                                    // listeners the total and the current index every 1000 bytes,
                                    // starting at 0.
                                    int i = 0;
                                    while (i < bytes.length) {
                                        bytes[i] = (byte) this.inputStream.read();
                                        if (i % 1000 == 0) {
                                            for (int j = 0; j < listeners.size(); ++j) {
                                                ((MediaListener) listeners.elementAt(j)).onProgress(totalLength, i, 0);
                                            }
                                        }
                                        ++i;
                                    }
                                } else {
                                    bos = new ByteArrayOutputStream();
                                    // Unknown length: reads to the end of the stream, reporting -1
                                    // as the total and the byte count after every 1000 bytes.
                                    while ((data2 = this.inputStream.read()) != -1) {
                                        bos.write(data2);
                                        if (++bytesRead % 1000 != 0) continue;
                                        for (int i = 0; i < listeners.size(); ++i) {
                                            ((MediaListener) listeners.elementAt(i)).onProgress(-1L, bytesRead, 0);
                                        }
                                    }
                                    bytes = bos.toByteArray();
                                }
                            }
                            finally {
                                // Stream and connection are closed whether or not the download
                                // succeeded; failures while closing are ignored.
                                if (this.inputStream != null) {
                                    block85: {
                                        try {
                                            this.inputStream.close();
                                        }
                                        catch (Exception e) {
                                            break block85;
                                        }
                                    }
                                }
                                if (this.httpConnection != null) {
                                    block86: {
                                        try {
                                            this.httpConnection.close();
                                        }
                                        catch (Exception e) {
                                            break block86;
                                        }
                                    }
                                }
                            }
                            // Mode 2 plays through StreamPlayer and every other mode through
                            // Manager.createPlayer; realize and prefetch run here on the worker,
                            // so the player is prefetched before listeners are told it is ready.
                            this.player = mode == 2 ? new StreamPlayer(new ByteArrayInputStream(bytes), mimeType) : Manager.createPlayer(new ByteArrayInputStream(bytes), mimeType);
                            this.player.realize();
                            this.player.prefetch();
                            System.gc();
                            // getControl returns null when the player has no video, so
                            // videoControl can be null for audio.
                            this.videoControl = (VideoControl) ((Controllable) ((Object) this.player)).getControl("VideoControl");
                            MediaController.onPlayerReady(this.sessionId, this.player);
                            continue block74;
                        }
                        case 0: {
                            byte[] bytes;
                            try {
                                VideoControl vc = this.videoControl;
                                int srcHeight = vc.getSourceHeight();
                                int srcWidth = vc.getSourceWidth();
                                // Example: a 640x480 source gives height 240 and width 320,
                                // encoded as encoding=jpeg&quality=75&height=240&width=320.
                                if (srcHeight > maxHeight) {
                                    srcHeight = maxHeight;
                                }
                                if (srcWidth > maxWidth) {
                                    srcWidth = maxWidth;
                                }
                                snapshotEncoding = new StringBuffer().append("encoding=jpeg&quality=").append(75).append("&height=").append(srcHeight).append("&width=").append(srcWidth).toString();
                                bytes = this.videoControl.getSnapshot(snapshotEncoding);
                            }
                            catch (IllegalArgumentException e) {
                                bytes = this.videoControl.getSnapshot(null);
                            }
                            catch (MediaException e) {
                                bytes = this.videoControl.getSnapshot(null);
                            }
                            // A null snapshot becomes a MediaException, so listeners get
                            // onMediaError.
                            if (bytes == null) {
                                throw new MediaException("Bytes are null");
                            }
                            // Listeners receive the image with type image/jpeg and the current
                            // player.
                            for (int i = 0; i < listeners.size(); ++i) {
                                ((MediaListener) listeners.elementAt(i)).onMetaData(mode, bytes, "image/jpeg", this.player);
                            }
                            continue block74;
                        }
                        case 4: {
                            if (!recording) {
                                try {
                                    // Only for playback: -1 loops without end and 1 plays once; a
                                    // failure to set the count is ignored and the player still
                                    // starts.
                                    this.player.setLoopCount(loopForever ? -1 : 1);
                                }
                                catch (Exception e) {}
                            }
                            this.player.start();
                            continue block74;
                        }
                        case 7: {
                            this.player = mode == 2 ? new StreamPlayer(new ByteArrayInputStream(mediaData), mimeType) : Manager.createPlayer(new ByteArrayInputStream(mediaData), mimeType);
                            this.player.realize();
                            this.player.prefetch();
                            System.gc();
                            this.videoControl = (VideoControl) ((Controllable) ((Object) this.player)).getControl("VideoControl");
                            MediaController.onPlayerReady(this.sessionId, this.player);
                            continue block74;
                        }
                        case 10: {
                            this.player.stop();
                            continue block74;
                        }
                        case 9: {
                            this.player.stop();
                            this.player.setMediaTime(0L);
                            continue block74;
                        }
                        case 3: {
                            // Opens the capture device for the mode; the player is realized but
                            // not prefetched.
                            this.player = Manager.createPlayer(locators[mode]);
                            this.player.realize();
                            System.gc();
                            this.videoControl = (VideoControl) ((Controllable) ((Object) this.player)).getControl("VideoControl");
                            // Without recording, or in a mode other than 0 and 1, the player is
                            // reported ready as is; recording in mode 0 or 1 first needs a
                            // RecordControl writing to a new recordBuffer.
                            if (!recording || mode != 1 && mode != 0) {
                                MediaController.onPlayerReady(this.sessionId, this.player);
                                continue block74;
                            }
                            this.recordControl = (RecordControl) ((Controllable) ((Object) this.player)).getControl("RecordControl");
                            if (this.recordControl == null) {
                                throw new MediaException("Record Control is null");
                            }
                            MediaController.recordBuffer = new ByteArrayOutputStream();
                            this.recordControl.setRecordStream(MediaController.recordBuffer);
                            MediaController.onPlayerReady(this.sessionId, this.player);
                            continue block74;
                        }
                        case 1: {
                            // Needs an earlier command 3 in a recording session, which set
                            // recordControl.
                            this.recordControl.startRecord();
                            continue block74;
                        }
                        case 2: {
                            // commit finishes writing into recordBuffer, so the bytes are read
                            // only after it; listeners get them with the RecordControl's content
                            // type.
                            this.recordControl.stopRecord();
                            this.recordControl.commit();
                            byte[] bytes2 = recordBuffer.toByteArray();
                            if (bytes2 == null) {
                                throw new MediaException("Bytes are null");
                            }
                            for (int i = 0; i < listeners.size(); ++i) {
                                ((MediaListener) listeners.elementAt(i)).onMetaData(mode, bytes2, this.recordControl.getContentType(), this.player);
                            }
                        }
                    }
                }
                catch (SecurityException t) {
                    t.printStackTrace();
                    if (instance != this) continue;
                    throw t;
                }
                catch (IOException t) {
                    t.printStackTrace();
                    if (instance != this) continue;
                    throw t;
                }
                catch (Exception t) {
                    t.printStackTrace();
                    if (instance != this) continue;
                    throw new MediaException(new StringBuffer().append("Error message: ").append(t.getMessage()).toString());
                }
            }
            catch (SecurityException t) {
                // The outer handlers end the session with release(false), which also ends this
                // loop, then report to each listener by kind of failure; errors thrown by a
                // listener are printed.
                try {
                    MediaController.release(false);
                    for (int i = 0; i < listeners.size(); ++i) {
                        ((MediaListener) listeners.elementAt(i)).onSecurityError(t);
                    }
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            catch (IOException t) {
                try {
                    MediaController.release(false);
                    for (int i = 0; i < listeners.size(); ++i) {
                        ((MediaListener) listeners.elementAt(i)).onIoError(t);
                    }
                }
                catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            catch (MediaException t) {
                try {
                    MediaController.release(false);
                    for (int i = 0; i < listeners.size(); ++i) {
                        ((MediaListener) listeners.elementAt(i)).onMediaError(t);
                    }
                }
                catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void playerUpdate(Player player, String event, Object eventData) {
        try {
            // Events from any player other than this worker's are ignored.
            if (this.player != player) {
                return;
            }
            // State codes sent: 1 when recording starts, 2 when playback starts outside mode 2, -1
            // when stopped; recordStopped and endOfMedia reset the state.
            if ("recordStarted".equals(event)) {
                stateNotifier.setState(1);
                return;
            }
            if ("started".equals(event) && !recording && mode != 2) {
                stateNotifier.setState(2);
                return;
            }
            if (event == "recordStopped") {
                stateNotifier.reset();
                return;
            }
            if (event == "stopped") {
                stateNotifier.setState(-1);
                return;
            }
            if (event == "endOfMedia") {
                stateNotifier.reset();
                return;
            }
            // A player error from the current worker ends the session and reaches listeners as
            // onMediaError; from a superseded worker it is ignored.
            if (event == "error") {
                if (instance == this) {
                    MediaException ex = new MediaException(new StringBuffer().append("Error in callback: ").append(eventData).toString());
                    try {
                        MediaController.release(false);
                        for (int i = 0; i < listeners.size(); ++i) {
                            ((MediaListener) listeners.elementAt(i)).onMediaError(ex);
                        }
                        return;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            // error has already been handled above, so this branch acts on recordError from the
            // current worker in the same way.
            if ((event == "recordError" || event == "error") && instance == this) {
                MediaException ex = new MediaException(new StringBuffer().append("Error in callback: ").append(eventData).toString());
                try {
                    MediaController.release(false);
                    for (int i = 0; i < listeners.size(); ++i) {
                        ((MediaListener) listeners.elementAt(i)).onMediaError(ex);
                    }
                    return;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Vector getListeners() {
        return listeners;
    }

    static Player getActivePlayer() {
        return activePlayer;
    }
}
