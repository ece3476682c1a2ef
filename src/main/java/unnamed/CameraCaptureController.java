/*
 * Drives camera capture and media playback for one widget, on top of the MediaCapture helper it
 * registers with at construction. Callers start a session with setRecordMode or saveData;
 * MediaCapture and the player then call back through the MediaEventListener and PlayerListener
 * methods, which move the integer state field, repaint, and forward each event to the optional
 * listener. updateVideoDisplay places the player's video either in a form with Capture and Back
 * commands (camera mode 1, recording) or directly on the host canvas, sized and centred within the
 * widget. The closing flag, set by cancelCapture, silences error callbacks that arrive after the
 * user backs out.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

/**
 * Widget that controls camera capture and media playback.
 *
 * <p>It forwards media events to an optional listener, tracks the capture
 * state and places the video display according to the camera mode.</p>
 */
public final class CameraCaptureController extends Widget
    implements MediaEventListener, CommandListener, PlayerListener {

    public Image snapshot;
    /**
     * state is written only through setState, which also repaints; mediaMode picks which branches
     * of updateVideoDisplay, playerUpdate and commandAction run.
     */
    public int state, mediaMode, dataLength;
    /**
     * Receives every forwarded event; playerUpdate also casts it to PlayerListener.
     */
    public MediaEventListener listener;
    /**
     * Reset to -1 by onMediaReady, so the next SIZE_CHANGED check sees a difference.
     */
    public int videoWidth, videoHeight;
    public String contentType;
    public boolean recording;
    private VideoControl videoControl;
    private int cameraMode;
    private Form cameraForm;
    private MIDlet midlet;
    private Command captureCommand = new Command("Capture", Command.OK, 1),
            stopCommand = new Command("Stop", Command.OK, 1),
            backCommand = new Command("Back", Command.BACK, 1);
    /**
     * Set by cancelCapture and cleared by setRecordMode; while set, the error callbacks neither
     * change state nor notify the listener.
     */
    private boolean closing = false;
    /**
     * Created once, on the first Sony Ericsson STARTED event while recording, and reused
     * afterwards.
     */
    private Canvas fullScreenCanvas;

    /**
     * Creates a new capture controller with the specified MIDlet and camera mode.
     *
     * @param midlet The MIDlet instance for display operations
     * @param cameraMode Camera mode configuration (1 = capture in a form, 2 = full screen video)
     */
    public CameraCaptureController(MIDlet midlet, int cameraMode) {
        // The painter comes from the shared application context rather than a parameter.
        super.painter = AppContext.instance.getPainter();
        this.cameraMode = cameraMode;
        this.midlet = midlet;
        // Registers this instance for MediaCapture events from construction on.
        MediaCapture.addListener(this);
    }

    /**
     * Hands media data to the media capture for playback.
     *
     * @param mode The media mode
     * @param data The media data
     * @param type The content type of the data
     */
    public final void saveData(int mode, byte[] data, String type) {
        // Resets state, snapshot and the closing flag before playback starts, with recording off,
        // so the video is placed for playback rather than capture.
        setRecordMode(mode, false);
        MediaCapture.playData(mode, data, type);
        // Recorded only after playData returns.
        dataLength = data.length;
    }

    /**
     * Sets the media mode and recording flag and resets the capture state.
     *
     * @param mode The media mode
     * @param recording Recording flag
     */
    public final void setRecordMode(int mode, boolean recording) {
        setState(1);
        closing = false;
        snapshot = null;
        mediaMode = mode;
        this.recording = recording;
    }

    /**
     * Stops recording and hides the video.
     */
    private void stopPlayback() {

        setState(4);
        hideVideo(mediaMode);
        MediaCapture.stopRecord();
    }

    /**
     * Hides the video display, whether recording or playing.
     *
     * @param mode The media mode; only modes 1 and 2 show video
     */
    private void hideVideo(int mode) {
        // Does nothing without a video control obtained in updateVideoDisplay; a failure to hide
        // is swallowed.
        if (videoControl != null) {
            if (mode != 1 && mode != 2)
                return;
            try {
                videoControl.setVisible(false);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Updates the video display for camera mode 4 while the widget is valid.
     */
    protected final void onLayoutChanged() {
        // Only camera mode 4 repositions the video on layout changes, and only while the widget is
        // marked valid.
        if (MediaCapture.getPlayer() != null && cameraMode == 4) {
            try {
                if (super.valid)
                    updateVideoDisplay(mediaMode, MediaCapture.getPlayer());
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the video display based on the mode and player state.
     *
     * @param mode The media mode
     * @param player The player instance (may be null)
     */
    public final void updateVideoDisplay(int mode, Player player) {
        // Because && binds tighter than ||, this reads mode == 1 || (mode == 2 && player != null).
        if (mode == 1 || mode == 2 && player != null) {
            videoControl = (VideoControl) ((Controllable) player).getControl("VideoControl");
            videoHeight = videoControl.getSourceHeight();
            videoWidth = videoControl.getSourceWidth();
            // When the source reports no usable size and nothing is recording, a 176 x 144 default
            // is used for layout.
            if ((videoHeight <= 1 || videoWidth <= 1) && !recording) {
                videoWidth = 176;
                videoHeight = 144;
            }
            int origHeight = videoHeight;
            int origWidth = videoWidth;
            int width = videoWidth;
            int height = videoHeight;

            try {
                int offsetX = 0;
                int offsetY = 0;

                // Sums the x and y of this widget and every ancestor, giving the absolute position
                // used to place the video on the canvas.
                for (Widget p = this; p != null; p = p.getParent()) {
                    offsetX += p.getX();
                    offsetY += p.getY();
                }
                // Recording in camera mode 1 shows the video as a form item with Capture and Back
                // commands and returns before any sizing; commandAction handles those commands.
                if (recording && cameraMode == 1) {

                    Item item = (Item) videoControl.initDisplayMode(0, null);
                    cameraForm = new Form("Camera");
                    cameraForm.addCommand(captureCommand);
                    cameraForm.addCommand(backCommand);
                    cameraForm.append(item);
                    cameraForm.setCommandListener(this);
                    Display.getDisplay(midlet).setCurrent(cameraForm);
                    videoControl.setVisible(true);
                    return;
                }
                try {
                    // Mode 1 is VideoControl.USE_DIRECT_VIDEO, drawing onto the host's screen
                    // canvas; a failure is printed and sizing continues.
                    videoControl.initDisplayMode(1, ((PanelContainer) getHost()).screenPanel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (recording && cameraMode == 2) {
                    videoControl.setDisplayFullScreen(true);
                } else if (recording && (cameraMode == 6 || cameraMode == 7 && mediaMode == 1)) {
                    if (mediaMode == 2) {
                        width = super.width;
                        height = width * 75 / 100;
                    } else {
                        width = super.width;
                        height = width * 90 / 110;
                    }
                } else if (recording && (cameraMode == 5 || cameraMode == 7 && mediaMode == 2)) {
                    if (mediaMode == 2) {
                        height = super.height;
                        width = height * 75 / 100;
                    } else {
                        height = super.height;
                        width = height * 90 / 110;
                    }
                }
                // Scale down to fit the widget, keeping the aspect ratio
                if (height > super.height || width > super.width) {
                    // The larger overshoot decides which side is clamped. A 352 x 288 source in a
                    // 176 x 200 widget gives heightPercent 144 and widthPercent 200, so height
                    // becomes 28800 / 200 = 144 and width 176.
                    int heightPercent = 100 * height / super.height;
                    int widthPercent = 100 * width / super.width;
                    if (heightPercent > widthPercent) {
                        int scaledWidth = width * 100;
                        width = scaledWidth / heightPercent;
                        height = super.height;
                    } else {
                        int scaledHeight = height * 100;
                        height = scaledHeight / widthPercent;
                        width = super.width;
                    }
                }
                // True only if videoWidth or videoHeight changed after being copied at the top of
                // this method; in that case the video is neither placed nor shown.
                boolean changed = videoWidth != origWidth || videoHeight != origHeight;
                if (!changed) {
                    // Camera mode 2 while recording is already full screen, so location and size
                    // are left alone.
                    if (!recording || cameraMode != 2) {
                        try {
                            // Centres the video in the widget, offset by the absolute position
                            // summed above.
                            videoControl.setDisplayLocation(offsetX + (super.width / 2 - width / 2),
                                    offsetY + (super.height / 2 - height / 2));
                            videoControl.setDisplaySize(width, height);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    videoControl.setVisible(true);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when the media ends.
     */
    public final void onMediaEnd() {
        if (listener != null)
            listener.onMediaEnd();
    }

    /**
     * Called when media data is received.
     *
     * @param mode The media mode
     * @param data The media data
     * @param type The content type
     * @param player The player instance
     */
    public final void onMediaData(int mode, byte[] data, String type, Player player) {
        // State 4 is the same state that finishRecording and stopPlayback set.
        setState(4);
        contentType = type;
        if (listener != null)
            listener.onMediaData(mode, data, type, player);
    }

    /**
     * Resets the video state and forwards the event.
     *
     * @param mode The media mode
     * @param player The player instance
     * @param destroyed If set, only the state changes; otherwise the player listener is removed and the video hidden
     */
    public final void onMediaReady(int mode, Player player, boolean destroyed) {
        // A destroyed player only changes state; otherwise the listener added in onMediaState is
        // removed and the video hidden. Both paths then clear the control, snapshot, type and
        // size.
        if (destroyed)
            setState(10);
        else {
            if (player != null)
                player.removePlayerListener(this);
            hideVideo(mode);
        }
        videoControl = null;
        snapshot = null;
        contentType = null;
        videoHeight = videoWidth = -1;
        repaint2();
        if (listener != null)
            listener.onMediaReady(mode, player, destroyed);
    }

    /**
     * Called when media progress is updated.
     *
     * @param position Current position
     * @param duration Total duration
     * @param mode The media mode
     */
    public final void onMediaProgress(long position, long duration, int mode) {
        // Repaints for every mode 0 update, and for mode 1 or 2 updates only when the current
        // media mode is 0.
        if (mode == 0)
            repaint2();
        else if ((mode == 1 || mode == 2) && mediaMode == 0)
            repaint2();
    }

    /**
     * Called when a media error occurs.
     *
     * @param e The media exception
     */
    public final void onMediaError(MediaException e) {
        (new StringBuffer()).append(e.getMessage()).append(" ").append(e.getClass()).toString();
        // The message string built above is discarded; only the closing flag decides whether state
        // 6 is set and the listener told.
        if (!closing) {
            setState(6);
            if (listener != null)
                listener.onMediaError(e);
        }
    }

    /**
     * Called when a security error occurs.
     *
     * @param e The security exception
     */
    public final void onSecurityError(SecurityException e) {
        (new StringBuffer()).append(e.getMessage()).append(" ").append(e.getClass()).toString();
        if (!closing) {
            setState(6);
            if (listener != null)
                listener.onSecurityError(e);
        }
    }

    /**
     * Called when an IO error occurs.
     *
     * @param e The IO exception
     */
    public final void onIoError(IOException e) {
        if (!closing) {
            setState(6);
            if (listener != null)
                listener.onIoError(e);
        }
    }

    /**
     * Registers this controller on the player and forwards the event.
     *
     * @param mode The media mode
     * @param player The player instance
     * @param destroyed Flag forwarded to the listener
     */
    public final void onMediaState(int mode, Player player, boolean destroyed) {
        // Adds this controller on every call; onMediaReady is where it is removed again.
        player.addPlayerListener(this);
        if (listener != null)
            listener.onMediaState(mode, player, destroyed);
    }

    /**
     * Hides the video and takes a snapshot.
     */
    public final void finishRecording() {
        hideVideo(mediaMode);
        setState(4);
        // Hides the video before the snapshot is requested.
        MediaCapture.takeSnapshot();
    }

    /**
     * Sets the capture state and triggers UI update.
     *
     * @param newState The new state value
     */
    private void setState(int newState) {
        state = newState;
        repaint2();
    }

    /**
     * Cancels the capture process.
     */
    public final void cancelCapture() {
        // closing is set before release so that errors raised during release are ignored.
        closing = true;
        setState(9);
        MediaCapture.release();
    }

    /**
     * Handles player state updates.
     *
     * @param player The player instance
     * @param event The event type
     * @param param Additional parameters
     */
    public final void playerUpdate(Player player, String event, Object param) {
        try {
            // Events from any player other than the one MediaCapture currently holds are ignored.
            if (player != MediaCapture.getPlayer())
                return;
            // The listener must also implement PlayerListener; if not, the cast throws and the
            // outer catch prints it.
            if (listener != null)
                ((PlayerListener) listener).playerUpdate(player, event, param);
            if (PlayerListener.STARTED.equals(event)) {
                // Recording always gives state 2 on STARTED; without recording, media mode 2 gives
                // 4 and modes 0 and 1 give 7.
                if (mediaMode == 2) {
                    if (recording)
                        setState(2);
                    else
                        setState(4);
                } else if (mediaMode == 1) {
                    if (recording)
                        setState(2);
                    else
                        setState(7);
                } else if (mediaMode == 0) {
                    if (recording)
                        setState(2);
                    else
                        setState(7);
                }
                // On Sony Ericsson devices, recording video or images briefly makes a full-screen
                // black canvas current, then restores the host screen panel and forces its pending
                // repaints before returning.
                if (MediaCapture.isSonyEricsson() && recording && (mediaMode == 2 || mediaMode == 1)) {
                    if (fullScreenCanvas == null) {
                        fullScreenCanvas = new BlackCanvas();
                        fullScreenCanvas.setFullScreenMode(true);
                    }
                    Display.getDisplay(midlet).setCurrent(fullScreenCanvas);
                    Display.getDisplay(midlet).setCurrent(((PanelContainer) getHost()).screenPanel);
                    ((Canvas) ((PanelContainer) getHost()).screenPanel).serviceRepaints();
                    return;
                }
            } else if (PlayerListener.STOPPED.equals(event)) {
                if (!recording) {
                    setState(2);
                    return;
                }
            } else if (event == PlayerListener.END_OF_MEDIA) {
                if (recording) {
                    stopPlayback();
                    return;
                } else {
                    setState(2);
                    return;
                }
            } else {
                if (event == PlayerListener.RECORD_STARTED) {
                    setState(3);
                    return;
                }
                if (event == PlayerListener.RECORD_STOPPED) {
                    // Only a stop that follows RECORD_STARTED (state 3) while recording ends the
                    // capture.
                    if (state == 3 && recording) {
                        stopPlayback();
                        return;
                    }
                } else if (event == PlayerListener.SIZE_CHANGED && videoControl != null
                        && (videoControl.getSourceWidth() != videoWidth
                        || videoControl.getSourceHeight() != videoHeight)) {
                    videoWidth = videoControl.getSourceWidth();
                    videoHeight = videoControl.getSourceHeight();
                    updateVideoDisplay(mediaMode, player);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles command actions from the UI.
     *
     * @param command The command
     * @param displayable The displayable
     */
    public final void commandAction(Command command, Displayable displayable) {
        // Capture swaps itself for Stop and starts recording, except in media mode 2, where it
        // takes a snapshot and returns to the host canvas.
        if (command == captureCommand) {
            cameraForm.removeCommand(captureCommand);
            if (mediaMode != 2) {
                cameraForm.addCommand(stopCommand);
                setState(0);
                MediaCapture.startRecord();
            } else {
                finishRecording();
                // Within this branch mediaMode is always 2, so the canvas is always restored.
                if (mediaMode == 2 || mediaMode == 1 && cameraMode == 1) {
                    MainCanvas canvas = ((PanelContainer) getHost()).screenPanel;
                    Display.getDisplay(midlet).setCurrent(canvas);
                    repaint2();
                }
            }
        } else if (command == stopCommand) {
            // Removing before adding keeps Capture on the form only once.
            cameraForm.removeCommand(captureCommand);
            cameraForm.addCommand(captureCommand);
            stopPlayback();
            if (mediaMode == 2 || mediaMode == 1 && cameraMode == 1) {
                Display.getDisplay(midlet).setCurrent(((PanelContainer) getHost()).screenPanel);
                repaint2();
            }
        } else if (command == backCommand) {
            if (mediaMode == 2 || mediaMode == 1 && cameraMode == 1) {
                Display.getDisplay(midlet).setCurrent(((PanelContainer) getHost()).screenPanel);
                repaint2();
            }
            // cancelCapture runs after the canvas switch, and onMediaEnd then tells the listener
            // the session has ended.
            cancelCapture();
            onMediaEnd();
        }
    }
}
