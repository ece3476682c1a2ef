/*
 * Draws a bordered widget that either drives push-to-talk audio recording through the shared
 * AudioRecorder or opens the image capture screen. Key and pointer events both end in
 * handleCapture: in audio mode one press starts the recorder on a start thread and the next stops
 * it on a stop thread after a short wait. The recorder reports back through onSuccess, onResult,
 * onError and onCancel, which set captureState and recording, and paintBackground picks its prompt
 * from captureState. In camera mode a press only asks recordingListener to show the capture
 * screen, so that field must be set before the view gets input.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Canvas;

/**
 * Push-to-talk voice recorder or camera launcher widget.
 */
public final class MediaCaptureView extends Component implements ResponseListener, SelectionListener, ResultListener {

    /**
     * Capture modes for the constructor; any value other than RECORD_MODE_AUDIO behaves as camera
     * mode.
     */
    public static final int RECORD_MODE_AUDIO = 1;
    public static final int RECORD_MODE_CAMERA = 2;
    private CommandSet commandSet;
    /**
     * Drawing phase: 0 idle, 1 starting, 2 recording, 3 stopping; paintBackground shows one prompt
     * per value.
     */
    private int captureState = 0;
    /**
     * True from the recorder's onSuccess until its result, error or cancel; decides whether a
     * press starts or stops, and MessageComposeScreen reads it to offer the send command.
     */
    public boolean recording;
    public MessageComposeScreen recordingListener;
    private int captureMode = 0;

    /**
     * Constructs a new capture view.
     *
     * @param commands the command set
     * @param captureMode audio or camera mode
     */
    public MediaCaptureView(CommandSet commands, int captureMode) {
        setColor(7, 0xC0C0C0);
        lookIndex = 1;
        applyLook();
        this.commandSet = commands;
        this.captureMode = captureMode;
    }

    /** Registers the listeners. */
    public final void initListeners() {
        addKeyListener(this);
        addPointerListener(this);
        // Only the audio mode subscribes to the recorder, so a camera view never receives its
        // callbacks.
        if (captureMode == RECORD_MODE_AUDIO) {
            AudioRecorder.getInstance().addListener(this);
        }
    }

    /**
     * Handles a key event.
     *
     * @param event the event
     */
    public final void onResponse(CommandState event) {
        // The event's flags carry the key action that handleCapture compares with Canvas.FIRE.
        int after = event.flags;
        handleCapture(after, false, event.command);
    }

    public final void onSelection(Bounds item) {
        // A pointer let go on the view (kind 1) is handled like FIRE with focus.
        if (item.left == 1) {
            handleCapture(Canvas.FIRE, true, null);
        }
    }

    /**
     * hadFocus makes any action count as a press. In audio mode the send command also counts, but
     * only while recording, so it can stop a recording and never start one.
     */
    private void handleCapture(int action, boolean hadFocus, Command command) {
        if (captureMode != RECORD_MODE_AUDIO) {
            if (action == Canvas.FIRE || hadFocus) {
                recordingListener.showMainScreen();
            }
        } else {
            if (action == Canvas.FIRE || hadFocus || command == commandSet.sendCommand && recording) {
                if (!recording) {
                    // Phase 1 is set before the recorder confirms; onSuccess later moves it to 2.
                    captureState = 1;
                    AudioRecorder instance = AudioRecorder.getInstance();
                    // A start thread is made only when no recorder thread is alive and the
                    // recorder is not already flagged, so a second press while starting does
                    // nothing more.
                    if (instance.recordThread == null || !instance.recordThread.isAlive()) {
                        if (!instance.recording) {
                            instance.recording = true;
                            instance.recordThread = new RecordStartThread(instance);
                            instance.recordThread.start();
                        }
                    }
                } else {
                    // Waits half a second on the calling thread before stopping. When the recorder
                    // is not recording, its startRecording ends the capture instead: every listener
                    // is cancelled, which returns the view to idle.
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    // Phase 3 shows the stopping prompt until the recorder's result, error or
                    // cancel resets it to 0.
                    captureState = 3;
                    AudioRecorder instance = AudioRecorder.getInstance();
                    if (instance.recordThread == null || !instance.recordThread.isAlive()) {
                        if (!instance.recording) {
                            instance.startRecording();
                        } else {
                            instance.recordThread = new RecordStopThread(instance);
                            instance.recordThread.start();
                        }
                    }
                }
                invalidate();
            } else {
                // Any other key repaints only while recording.
                if (recording) {
                    invalidate();
                }
            }
        }
    }

    /**
     * Invoked when the recording fails.
     * @param t the exception that caused the error
     */
    public final void onError(Throwable t) {
        // Error, result and cancel all return the view to idle; onSuccess is the only callback
        // that sets recording.
        captureState = 0;
        recording = false;
        repaint();
    }

    public final void onResult(RecordTask viewManager) {
        captureState = 0;
        recording = false;
        repaint();
    }

    public final void onSuccess() {
        captureState = 2;
        recording = true;
        repaint();
    }

    public final void onCancel() {
        captureState = 0;
        recording = false;
        repaint();
    }

    protected final void paintBackground(GraphicsWrapper g) {
        g.setColor(0xFFFFFF);
        // Light top and left edges with dark bottom and right edges, 4 pixels in, give the widget
        // a raised border.
        g.drawLine(4, 4, getWidth() - 4, 4);
        g.drawLine(4, 4, 4, getHeight() - 4);
        g.setColor(0x606060);
        g.drawLine(4, getHeight() - 4, getWidth() - 4, getHeight() - 4);
        g.drawLine(getWidth() - 4, 4, getWidth() - 4, getHeight() - 4);
        g.setColor(0x000000);
        if (captureMode == RECORD_MODE_AUDIO) {
            switch (captureState) {
                case 0:
                    // With a BOTTOM anchor at half height plus half the font height a single line
                    // is centred vertically: height 40 and font 12 put its bottom at 26.
                    layout.drawString(g, UiStrings.encodedName("audioPushToTalk"), getWidth() / 2, getHeight() / 2 + layout.getFontHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                case 1:
                    // Recording is starting.
                    g.setColor(0xCC0033);
                    layout.drawString(g, UiStrings.encodedName("audioPreRecord"), getWidth() / 2, getHeight() / 2 + layout.getFontHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                case 2:
                    g.setColor(0xCC0033);
                    // The recording state draws two lines, one ending 2 pixels above the centre
                    // and one starting 2 pixels below it.
                    layout.drawString(g, UiStrings.encodedName("audioRecording"), getWidth() / 2, getHeight() / 2 - 2, Graphics.HCENTER | Graphics.BOTTOM);
                    g.setColor(0x000000);
                    layout.drawString(g, UiStrings.encodedName("audioPushToSend"), getWidth() / 2, getHeight() / 2 + 2, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 3:
                    // The user has stopped the recording.
                    g.setColor(0xCC0033);
                    layout.drawString(g, UiStrings.encodedName("audioPostRecord"), getWidth() / 2, getHeight() / 2 + layout.getFontHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                // Any other phase draws no prompt.
                default:
                    break;
            }
        } else {
            layout.drawString(g, UiStrings.encodedName("cameraClickToStart"), getWidth() / 2, getHeight() / 2 + layout.getFontHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
        }
        // The focus frame is inset 6 pixels, grey when idle and red while recording; stroke style
        // goes back to 0 so later drawing is unaffected.
        if (isFocused()) {
            if (!recording) {
                g.setColor(0x606060);
            } else {
                g.setColor(0xCC0033);
            }
            g.setStrokeStyle(1);
            g.drawRect(6, 6, getWidth() - 12, getHeight() - 12);
            g.setStrokeStyle(0);
        }
    }
}
