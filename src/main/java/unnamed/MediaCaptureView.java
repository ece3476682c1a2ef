package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Push-to-talk voice recorder or camera launcher widget.
 */
public final class MediaCaptureView extends Widget implements KeyListener, RecordListener, ItemSelectListener {

    public static final int RECORD_MODE_AUDIO = 1;
    public static final int RECORD_MODE_CAMERA = 2;
    private Commands commandSet;
    /**
     * 0 is idle, 1 starting, 2 recording and 3 stopping, matching the labels in paintContent.
     */
    private int captureState = 0;
    public boolean recording;
    public ScreenHost recordingListener;
    private int captureMode = 0;

    /**
     * Constructs a new capture view.
     *
     * @param commands the command set
     * @param captureMode audio or camera mode
     */
    public MediaCaptureView(Commands commands, int captureMode) {
        setStateColor(7, 0xC0C0C0);
        menuId = 1;
        setDefaultCommands();
        this.commandSet = commands;
        this.captureMode = captureMode;
    }

    /** Registers the listeners. */
    public final void initListeners() {
        addKeyListener(this);
        addPointerListener(this);
        // Only audio mode registers with the shared recorder, so camera mode gets no record
        // callbacks.
        if (captureMode == RECORD_MODE_AUDIO) {
            ((ViewManager)AudioRecorder.getInstance()).register(this);
        }
    }

    /**
     * Handles a key event.
     *
     * @param event the event
     */
    public final void onKeyEvent(InputEvent event) {
        int after = event.type;
        handleCapture(after, false, event.command);
    }

    public final void onItemSelected(Bounds item) {
        // Selection with item.left == 1 is handled like action 8 with focus.
        if (item.left == 1) {
            handleCapture(8, true, null);
        }
    }

    private void handleCapture(int action, boolean hadFocus, Command command) {
        if (captureMode != RECORD_MODE_AUDIO) {
            // Camera mode only opens the capture screen through recordingListener, which must
            // already be set.
            if (action == 8 || hadFocus) {
                recordingListener.showMainScreen();
            }
        } else {
            // && binds tighter than ||, so the select command counts only while recording.
            if (action == 8 || hadFocus || command == commandSet.selectCommand && recording) {
                if (!recording) {
                    captureState = 1;
                    AudioRecorder instance = AudioRecorder.getInstance();
                    // A start happens only when no recorder thread is alive and the recorder is
                    // idle. Setting recording before the thread starts stops a second press from
                    // starting another.
                    if (instance.recordingThread == null || !instance.recordingThread.isAlive()) {
                        if (!instance.recording) {
                            instance.recording = true;
                            instance.recordingThread = new RecordStartThread(instance);
                            instance.recordingThread.start();
                        }
                    }
                } else {
                    // Waits half a second on the calling thread before stopping. When the recorder
                    // is not recording, the capture is restarted instead of stopped.
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                    captureState = 3;
                    AudioRecorder instance = AudioRecorder.getInstance();
                    if (instance.recordingThread == null || !instance.recordingThread.isAlive()) {
                        if (!instance.recording) {
                            ((ViewManager)instance).restartCapture();
                        } else {
                            instance.recordingThread = new RecordStopThread(instance);
                            instance.recordingThread.start();
                        }
                    }
                }
                invalidateBorder();
            } else {
                if (recording) {
                    invalidateBorder();
                }
            }
        }
    }

    /**
     * Invoked when the recording fails.
     * @param t the exception that caused the error
     */
    public final void onError(Throwable t) {
        captureState = 0;
        recording = false;
        repaint();
    }

    public final void onComplete(ViewManager viewManager) {
        captureState = 0;
        recording = false;
        repaint();
    }

    /**
     * Called when recording actually begins, moving from "starting" to "recording".
     */
    public final void onCancel() {
        captureState = 2;
        recording = true;
        repaint();
    }

    public final void onFinish() {
        captureState = 0;
        recording = false;
        repaint();
    }

    protected final void paintContent(GraphicsWrapper g) {
        g.setColor(0xFFFFFF);
        // White top and left edges with grey bottom and right edges, inset 4 px, give a raised
        // border.
        g.drawLine(4, 4, getWidth2() - 4, 4);
        g.drawLine(4, 4, 4, getHeight2() - 4);
        g.setColor(0x606060);
        g.drawLine(4, getHeight2() - 4, getWidth2() - 4, getHeight2() - 4);
        g.drawLine(getWidth2() - 4, 4, getWidth2() - 4, getHeight2() - 4);
        g.setColor(0x000000);
        if (captureMode == RECORD_MODE_AUDIO) {
            switch (captureState) {
                case 0:
                    renderState.drawString(g, Strings.get("audioPushToTalk"), getWidth2() / 2, getHeight2() / 2 + renderState.getHeight() / 2, 33);
                    break;
                case 1:
                    // Recording is starting.
                    g.setColor(0xCC0033);
                    renderState.drawString(g, Strings.get("audioPreRecord"), getWidth2() / 2, getHeight2() / 2 + renderState.getHeight() / 2, 33);
                    break;
                case 2:
                    g.setColor(0xCC0033);
                    renderState.drawString(g, Strings.get("audioRecording"), getWidth2() / 2, getHeight2() / 2 - 2, 33);
                    g.setColor(0x000000);
                    renderState.drawString(g, Strings.get("audioPushToSend"), getWidth2() / 2, getHeight2() / 2 + 2, 17);
                    break;
                case 3:
                    // The user has stopped the recording.
                    g.setColor(0xCC0033);
                    renderState.drawString(g, Strings.get("audioPostRecord"), getWidth2() / 2, getHeight2() / 2 + renderState.getHeight() / 2, 33);
                    break;
                default:
                    break;
            }
        } else {
            renderState.drawString(g, Strings.get("cameraClickToStart"), getWidth2() / 2, getHeight2() / 2 + renderState.getHeight() / 2, 33);
        }
        if (isFocusTarget()) {
            // The focus frame turns red while recording.
            if (!recording) {
                g.setColor(0x606060);
            } else {
                g.setColor(0xCC0033);
            }
            g.setStrokeStyle(1);
            g.drawRect(6, 6, getWidth2() - 12, getHeight2() - 12);
            g.setStrokeStyle(0);
        }
    }
}
