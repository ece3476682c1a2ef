/*
 * A focusable tile on the compose screen. In audio mode, each activation alternates between
 * starting and stopping a recording on the shared AudioRecorder. In camera mode, activation is
 * only passed on to listener.refresh(). Key and pointer input both go through handleAction. The
 * recorder's callbacks move the panel through normal, prepare, recording and finished states, and
 * paint draws a prompt for each state. onShow must run before input and recorder events reach the
 * panel.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class MediaCapturePanel extends Component implements RecordingListener, LifecycleListener, PointerListener {
    private boolean recording;
    private CommandSet commands;
    /**
     * Overwritten by the constructor's contentType. Any value other than MODE_AUDIO gets the
     * camera behaviour.
     */
    private int mode;
    private static final int MODE_NONE = 0;
    static final int MODE_AUDIO = 1;
    static final int MODE_CAMERA = 2;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARE = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_FINISHED = 3;
    /**
     * Picks the prompt that paint draws. The separate recording flag decides whether the next
     * activation starts or stops.
     */
    private int state = STATE_NORMAL;
    /**
     * Called when a non-audio panel is activated, and must be assigned before that happens.
     */
    public Refreshable listener;

    public MediaCapturePanel(CommandSet commands, int contentType) {
        mode = MODE_NONE;
        setStyleColor(7, 0xC0C0C0);
        focusMode = 1;
        updateStyle();
        this.commands = commands;
        mode = contentType;
    }

    /**
     * Only audio panels subscribe to AudioRecorder. That subscription is what delivers the
     * onRecording callbacks that set the recording flag.
     */
    public final void onShow() {
        setRecordingListener((RecordingListener) this);
        setPointerListener((PointerListener) this);
        if (mode == MODE_AUDIO) {
            ((ScreenController) AudioRecorder.getInstance()).addListener(this);
        }
    }

    public final void onKeyEvent(KeyEvent keyEvent) {
        handleAction(keyEvent.keyCode, false, keyEvent.command);
    }

    /**
     * A pointer event of type 1 is treated as key code 8, the same trigger a key press uses.
     */
    public final void onPointer(final LayoutBounds pointerEvent) {
        if (pointerEvent.type == 1) {
            handleAction(8, true, null);
        }
    }

    /**
     * Example in audio mode: a first press while idle shows the "prepare" prompt, offers the send
     * command, and starts a ConnectThread if no worker is alive and the recorder is inactive.
     * onRecordingStarted later sets recording. A second press, or send while recording, removes
     * the commands, waits, shows "finished", and then either calls finish or starts a
     * ReconnectThread.
     */
    private void handleAction(final int action, boolean trigger, final Command targetComponent) {
        final boolean shortcutKey;
        shortcutKey = (action == 8);
        if (mode == MODE_AUDIO) {
            if (shortcutKey || trigger || ((targetComponent == commands.send) && recording)) {
                if (recording) {
                    this.setCommands(null, null);
                    try {
                        // Blocks the calling thread for half a second before the stop sequence,
                        // and ignores any exception from the sleep.
                        Thread.sleep(500);
                    } catch (Exception ex) {
                    }
                    state = STATE_FINISHED;
                    AudioRecorder audioRecorder;
                    audioRecorder = AudioRecorder.getInstance();
                    // Does nothing if a worker thread is still alive, so repeated presses can't
                    // start overlapping threads.
                    if ((audioRecorder.instance == null) || !audioRecorder.instance.isAlive()) {
                        if (!audioRecorder.active) {
                            ((ScreenController) audioRecorder).finish();
                        } else {
                            audioRecorder.instance = new ReconnectThread(audioRecorder);
                            audioRecorder.instance.start();
                        }
                    }
                } else {
                    state = STATE_PREPARE;
                    AudioRecorder audioRecorder;
                    audioRecorder = AudioRecorder.getInstance();
                    if (((audioRecorder.instance == null) || !audioRecorder.instance.isAlive()) && !audioRecorder.active) {
                        // The flag is set before the thread starts, so a quick second press sees
                        // an active recorder and starts no second ConnectThread.
                        audioRecorder.active = true;
                        audioRecorder.instance = new ConnectThread(audioRecorder);
                        audioRecorder.instance.start();
                    }
                    setCommands(commands.send, null);
                }
                this.repaint();
            } else if (recording) {
                this.repaint();
            }
        } else if (shortcutKey || trigger) {
            listener.refresh();
        }
    }

    /**
     * Errors and completed recordings both return to idle and withdraw the send command that the
     * start of recording offered.
     */
    public final void onError(final Throwable ex) {
        setCommands(null, null);
        state = STATE_NORMAL;
        recording = false;
        invalidate();
    }

    public final void onRecordingFinished(ScreenController recordingSession) {
        setCommands(null, null);
        state = STATE_NORMAL;
        recording = false;
        invalidate();
    }

    public final void onRecordingStarted() {
        state = STATE_RECORDING;
        recording = true;
        invalidate();
    }

    public final void onRecordingCancelled() {
        state = STATE_NORMAL;
        recording = false;
        invalidate();
    }

    /**
     * Draws a bevel with white top and left edges and grey bottom and right edges. Single-line
     * prompts are placed half a line below the middle, and the recording state stacks two lines
     * just above and below the middle.
     */
    protected final void paint(final Graphics2 g) {
        g.setColor(0xFFFFFF);
        g.drawLine(4, 4, getWidth() - 4, 4);
        g.drawLine(4, 4, 4, getHeight() - 4);
        g.setColor(0x606060);
        g.drawLine(4, getHeight() - 4, getWidth() - 4, getHeight() - 4);
        g.drawLine(getWidth() - 4, 4, getWidth() - 4, getHeight() - 4);
        g.setColor(0x000000);
        if (mode == MODE_AUDIO) {
            switch (state) {
                case STATE_NORMAL:
                    font.drawString(g, Strings.get("audioPushToTalk"), getWidth() / 2,
                            getHeight() / 2 + font.getLineHeight() / 2, 33);
                    break;

                case STATE_PREPARE:
                    g.setColor(0xCC0033);
                    font.drawString(g, Strings.get("audioPreRecord"), getWidth() / 2,
                            getHeight() / 2 + font.getLineHeight() / 2, 33);
                    break;

                case STATE_RECORDING:
                    g.setColor(0xCC0033);
                    font.drawString(g, Strings.get("audioRecording"), getWidth() / 2,
                            getHeight() / 2 - 2, 33);
                    g.setColor(0x000000);
                    font.drawString(g, Strings.get("audioPushToSend"), getWidth() / 2,
                            getHeight() / 2 + 2, 17);
                    break;

                case STATE_FINISHED:
                    g.setColor(0xCC0033);
                    font.drawString(g, Strings.get("audioPostRecord"), getWidth() / 2,
                            getHeight() / 2 + font.getLineHeight() / 2, 33);
                    break;

                default:
                    break;
            }
        } else {
            font.drawString(g, Strings.get("cameraClickToStart"), getWidth() / 2,
                    getHeight() / 2 + font.getLineHeight() / 2, 33);
        }
        // The focus ring turns red while a recording runs.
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
