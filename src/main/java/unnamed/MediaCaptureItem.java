package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Mode 1 is a push-to-talk recorder, and any other mode launches the camera search screen. For
 * mode 1, STATE_RECORDING and STATE_IDLE are set only by recorder callbacks.
 */
public final class MediaCaptureItem extends Component implements InputEventListener, Callback, SelectionListener {

    private Commands resources;
    public ChatScreen2 owner;
    private boolean recording;

    private static final int STATE_IDLE      = 0;
    private static final int STATE_STARTING  = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_ENDING    = 3;

    private static final int MODE_AUDIO = 1;

    private int state = STATE_IDLE;
    private int mode = 0;

    public MediaCaptureItem(Commands resources, int mode) {
        setColor(7, 0xC0C0C0);
        this.styleId = 1;
        applyStyle();

        this.resources = resources;
        this.mode = mode;
    }

    public final void attachListeners() {
        addFocusListener(this);
        addKeyListener(this);
        if (mode == MODE_AUDIO) {
            AudioRecorder.getInstance().addObserver(this);
        }
    }

    public final void onInputEvent(Event event) {
        handleAction(event.type, false, event.command);
    }

    public final void onSelect(Spacing comp) {
        handleAction(8, true, null);
    }

    protected final boolean handleKey(Event event) {
        // While recording, every key except type 8 is consumed, so focus cannot leave the control
        // mid-recording.
        if (this.recording && event.type != 8) {
            return true;
        } else {
            return super.handleKey(event);
        }
    }

    private void handleAction(int type, boolean action, Command command) {
        if (mode == MODE_AUDIO) {
            // Type 8, a selection, or sendCommand during recording toggles between starting and
            // stopping.
            if (type == 8 || action || command == resources.sendCommand && this.recording) {
                if (!this.recording) {
                    // The state shows "Preparing" even when no thread is started below. It stays
                    // that way until onEnter or handleEvent arrives.
                    this.state = MediaCaptureItem.STATE_STARTING;

                    AudioRecorder recorder = AudioRecorder.getInstance();
                    if ((recorder.recordThread == null || !recorder.recordThread.isAlive()) &&
                        !recorder.busy) {
                        // busy is set before the thread starts, so a second press cannot start
                        // another recorder.
                        recorder.busy = true;
                        recorder.recordThread = new AudioRecordStarter(recorder);
                        recorder.recordThread.start();
                    }
                } else {
                    // This blocks the calling thread for 500 ms before stopping.
                    try { Thread.sleep(500); } catch (Exception ex) {}

                    this.state = MediaCaptureItem.STATE_ENDING;

                    AudioRecorder recorder = AudioRecorder.getInstance();
                    // The finisher starts only when a recording is marked busy and no record
                    // thread is alive.
                    if ((recorder.recordThread == null || !recorder.recordThread.isAlive()) &&
                        recorder.busy) {
                        recorder.recordThread = new RecordingFinisher(recorder);
                        recorder.recordThread.start();
                    }
                }

                repaintBorder();
            } else if (this.recording) {
                repaintBorder();
            }
        } else {
            if (type == 8 || action) {
                // owner must be set for non-audio modes, or this dereference fails.
                ChatScreen2 chatScreen = owner;
                AppController app = chatScreen.app;

                app.getSearchScreen().init();
                app.getSearchScreen().setTarget(chatScreen);
                app.getSearchScreen().show();
                app.navigator.setCurrent(app.getSearchScreen());
            }
        }
    }

    public final void handleEvent(ObserverHub hub) {
        // The recorder reports here when finished, returning the control to idle.
        this.state = STATE_IDLE;
        this.recording = false;
        repaint();
    }

    public final void onEnter() {
        this.state = STATE_RECORDING;
        this.recording = true;
        repaint();
    }

    public final void onExit() {
        this.state = STATE_IDLE;
        this.recording = false;
        repaint();
    }

    protected final void paintDecoration(GraphicsWrapper h1) {
        h1.setColor(0xFFFFFF);
        // A bevel inset by 4 pixels: white on the top and left, gray on the bottom and right.
        h1.drawLine(4,                      4,                       getWidth2() - 4, 4);
        h1.drawLine(4,                      4,                       4,               getHeight() - 4);
        h1.setColor(0x606060);
        h1.drawLine(4,                      getHeight() - 4,         getWidth2() - 4, getHeight() - 4);
        h1.drawLine(getWidth2() - 4,        4,                       getWidth2() - 4, getHeight() - 4);

        h1.setColor(0);
        if (mode == MODE_AUDIO) {
            switch (this.state) {
                case STATE_IDLE:
                    TextPainter.drawText(h1, "Push To Talk", getWidth2() / 2, getHeight() / 2 + TextPainter.getHeight() / 2, 33);
                    break;
                case STATE_STARTING:
                    h1.setColor(0xCC0033);
                    TextPainter.drawText(h1, "Preparing to record...", getWidth2() / 2, getHeight() / 2 + TextPainter.getHeight() / 2, 33);
                    break;
                case STATE_RECORDING:
                    h1.setColor(0xCC0033);
                    TextPainter.drawText(h1, "Recording...",           getWidth2() / 2, getHeight() / 2 - 2, 33);
                    h1.setColor(0);
                    TextPainter.drawText(h1, "Push To Send", getWidth2() / 2, getHeight() / 2 + 2, 17);
                    break;
                case STATE_ENDING:
                    h1.setColor(0xCC0033);
                    TextPainter.drawText(h1, "Ending recording...", getWidth2() / 2, getHeight() / 2 + TextPainter.getHeight() / 2, 33);
                    break;
            }
        } else {
            TextPainter.drawText(h1, "Click To Start Camera", getWidth2() / 2, getHeight() / 2 + TextPainter.getHeight() / 2, 33);
        }

        if (isFocusRoot()) {
            if (!this.recording) {
                h1.setColor(0x606060);
            } else {
                h1.setColor(0xCC0033);
            }

            // The focus rectangle is inset 6 pixels and is red while recording. Stroke style 0 is
            // restored afterwards.
            h1.setStrokeStyle(1);
            h1.drawRect(6, 6, getWidth2() - 12, getHeight() - 12);
            h1.setStrokeStyle(0);
        }
    }
}
