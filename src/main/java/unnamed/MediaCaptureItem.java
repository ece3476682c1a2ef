/*
 * A push-button tile for the chat input tabs. In audio mode (1) a press starts or stops the shared
 * AudioRecorder on a background thread, and the tile shows the stage of recording. In any other
 * mode a press opens the camera for the owner screen. Key and selection events both lead to
 * handleAction, while the recorder's callbacks set state and the recording flag, so the painted
 * text follows the recorder and not the press. attachListeners must run before events arrive, and
 * owner must be set before a press in image mode.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class MediaCaptureItem extends Component implements CommandListener2, ResultListener, SelectionListener {

    private Commands resources;
    public ChatScreen2 owner;
    /**
     * True from the recorder's onSuccess until onResult, onCancel or onError. It decides whether a
     * press starts or stops recording.
     */
    private boolean recording;

    private static final int STATE_IDLE      = 0;
    private static final int STATE_STARTING  = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_ENDING    = 3;

    private static final int MODE_AUDIO = 1;

    /**
     * Selects the text that paintBackground draws in audio mode.
     */
    private int state = STATE_IDLE;
    private int mode = 0;

    public MediaCaptureItem(Commands resources, int mode) {
        setColor(7, 0xC0C0C0);
        this.lookIndex = 1;
        applyLook();

        this.resources = resources;
        this.mode = mode;
    }

    /**
     * Only audio mode subscribes to the recorder, so image mode never receives its callbacks.
     */
    public final void attachListeners() {
        addActionListener(this);
        addKeyListener(this);
        if (mode == MODE_AUDIO) {
            AudioRecorder.getInstance().addListener(this);
        }
    }

    /**
     * Only index-2 events count, and their flags and command go to handleAction.
     */
    public final void onCommand(CommandEvent event) {
        if (event.index == 2) {
            handleAction(((CommandState) event.data).flags, false, event.command);
        }
    }

    /**
     * A selection whose left value is 1 acts as a press, the same as flags 8.
     */
    public final void onSelection(Bounds comp) {
        if (comp.left == 1) {
            handleAction(8, true, null);
        }
    }

    /**
     * While recording, pointer presses other than flags 8 are consumed here and never reach the
     * superclass.
     */
    protected final boolean onPointerPressed(CommandState event) {
        if (this.recording && event.flags != 8) {
            return true;
        } else {
            return super.onPointerPressed(event);
        }
    }

    /**
     * In audio mode a press is flags 8, a selection, or the send command while recording, because
     * && binds tighter than ||. Any other event while recording only repaints.
     */
    private void handleAction(int type, boolean action, Command command) {
        if (mode == MODE_AUDIO) {
            if (type == 8 || action || command == resources.sendCommand && this.recording) {
                if (!this.recording) {
                    this.state = MediaCaptureItem.STATE_STARTING;

                    AudioRecorder recorder = AudioRecorder.getInstance();
                    // A new start thread runs only if no record thread is alive and the recorder
                    // is not already recording. Setting recording to true before start blocks a
                    // second start from a quick repeat press.
                    if ((recorder.recordThread == null || !recorder.recordThread.isAlive()) &&
                        !recorder.recording) {
                        recorder.recording = true;
                        recorder.recordThread = new RecordStartThread(recorder);
                        recorder.recordThread.start();
                    }
                } else {
                    // Waits half a second on the calling thread before stopping the recording.
                    try { Thread.sleep(500); } catch (Exception ex) {}

                    this.state = MediaCaptureItem.STATE_ENDING;

                    AudioRecorder recorder = AudioRecorder.getInstance();
                    // A stop thread runs only if no record thread is alive and the recorder still
                    // reports recording.
                    if ((recorder.recordThread == null || !recorder.recordThread.isAlive()) &&
                        recorder.recording) {
                        recorder.recordThread = new RecordStopThread(recorder);
                        recorder.recordThread.start();
                    }
                }

                repaint();
            } else if (this.recording) {
                repaint();
            }
        } else {
            if (type == 8 || action) {
                // Other modes open the camera through the owner's controller, passing the owner as
                // the screen to return to.
                ChatScreen2 chatScreen = owner;
                ClientController app = chatScreen.app;

                app.showCamera(chatScreen);
            }
        }
    }

    public final void onResult(RecordTask hub) {
        this.state = STATE_IDLE;
        this.recording = false;
        repaint();
    }

    public final void onSuccess() {
        this.state = STATE_RECORDING;
        this.recording = true;
        repaint();
    }

    public final void onCancel() {
        this.state = STATE_IDLE;
        this.recording = false;
        repaint();
    }

    public final void onError(Throwable error) {
        onCancel();
    }

    /**
     * Draws a bevel inset 4 pixels, light on the top and left and dark on the bottom and right,
     * then the text for the current mode and state. When focused it adds a rectangle inset 6
     * pixels, grey while idle and red while recording.
     */
    protected final void paintBackground(GraphicsWrapper h1) {
        h1.setColor(0xFFFFFF);
        h1.drawLine(4,                      4,                       getWidth() - 4, 4);
        h1.drawLine(4,                      4,                       4,               getHeight() - 4);
        h1.setColor(0x606060);
        h1.drawLine(4,                      getHeight() - 4,         getWidth() - 4, getHeight() - 4);
        h1.drawLine(getWidth() - 4,        4,                       getWidth() - 4, getHeight() - 4);

        h1.setColor(0);
        if (mode == MODE_AUDIO) {
            switch (this.state) {
                case STATE_IDLE:
                    TextPainter.drawText(h1, "Push To Talk", getWidth() / 2, getHeight() / 2 + TextPainter.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                case STATE_STARTING:
                    h1.setColor(0xCC0033);
                    TextPainter.drawText(h1, "Preparing to record...", getWidth() / 2, getHeight() / 2 + TextPainter.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                case STATE_RECORDING:
                    h1.setColor(0xCC0033);
                    // While recording, two lines sit just above and just below the middle, unlike
                    // the single centred line of the other states.
                    TextPainter.drawText(h1, "Recording...",           getWidth() / 2, getHeight() / 2 - 2, Graphics.HCENTER | Graphics.BOTTOM);
                    h1.setColor(0);
                    TextPainter.drawText(h1, "Push To Send", getWidth() / 2, getHeight() / 2 + 2, Graphics.HCENTER | Graphics.TOP);
                    break;
                case STATE_ENDING:
                    h1.setColor(0xCC0033);
                    TextPainter.drawText(h1, "Ending recording...", getWidth() / 2, getHeight() / 2 + TextPainter.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
            }
        } else {
            TextPainter.drawText(h1, "Click To Start Camera", getWidth() / 2, getHeight() / 2 + TextPainter.getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
        }

        if (isFocusedLeaf()) {
            if (!this.recording) {
                h1.setColor(0x606060);
            } else {
                h1.setColor(0xCC0033);
            }

            h1.setStrokeStyle(1);
            h1.drawRect(6, 6, getWidth() - 12, getHeight() - 12);
            h1.setStrokeStyle(0);
        }
    }
}
