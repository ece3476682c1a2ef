/*
 * A large bordered button with two modes. Type 1 is a push-to-talk voice button, stepping through
 * four voice states (idle, pre-record, recording, post-record) and driving the AudioRecorder
 * singleton. Type 2 shows a camera prompt and calls refresh on the recorder field when pressed.
 * Key and pointer input reach handleAction through onResponse and onSelection. Recorder callbacks
 * move the voice state back to idle or on to recording. Labels are Marquees registered with the
 * scrolling text thread, which drives them through show, hide and isActive.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class PushButton extends Component implements ResultListener, SelectionListener, ResponseListener, Lifecycle {
    private CommandMenus settings;
    /**
     * 1 is the voice button and 2 the camera button; setVoiceState refuses any mode other than 1.
     */
    private int mode;
    private Marquee primaryLabel;
    private Marquee secondaryLabel;
    /**
     * 0 idle, 1 pre-record, 2 recording, 3 post-record; only 2 counts as recording.
     */
    private int voiceState;
    /**
     * Used only in camera mode and must be set before the first press there.
     */
    public Refreshable2 recorder;

    public PushButton(CommandMenus menus, int type) {
        mode = 0;

        setColor(7, 0xF0F4F8);
        lookIndex = 1;
        applyLook();

        settings = menus;
        // mode must be set before the switch, since setVoiceState checks it.
        mode = type;

        // The preferred height is four font lines, shifting left by 2.
        setPreferredSize(0, getLayout().getFontHeight() << 2);

        switch (type) {
            case 1:
                setVoiceState(0);
                break;
            case 2:
                TextLine label = new TextLine(layout, Translations.translate("cameraClickToStart"), (byte) 0);
                // Labels get the width minus 20 pixels, leaving room for the border;
                // onContentChanged keeps this in step with resizes.
                primaryLabel = new Marquee(label, getWidth() - 20);
                break;
        }

        ScrollingTextThread.getInstance().add(this);
    }

    protected final void onContentChanged() {
        if (primaryLabel != null) {
            primaryLabel.maxWidth = getWidth() - 20;
        }

        if (secondaryLabel != null) {
            secondaryLabel.maxWidth = getWidth() - 20;
        }

        // Removing and re-adding makes the scrolling thread pick up the new widths.
        ScrollingTextThread.getInstance().remove(this);
        ScrollingTextThread.getInstance().add(this);
        super.onContentChanged();
    }

    public final void onShown() {
        addPointerListener(this);
        addKeyListener(this);

        if (mode == 1) {
            // Only the voice button needs recorder callbacks (onSuccess, onResult, onError,
            // onCancel).
            AudioRecorder.getInstance().addListener(this);
        }
    }

    public final void onResponse(CommandState commandState) {
        handleAction(commandState.flags, false, commandState.command);
    }

    public final void onSelection(Bounds metrics) {
        // A width of 1 is handled as a press of FIRE.
        if (metrics.left == 1) {
            handleAction(Canvas.FIRE, true, null);
        }
    }

    private void handleAction(int action, boolean press, Command command) {
        if (mode == 2) {
            if (action == Canvas.FIRE || press) {
                recorder.refresh();
            }
            return;
        }

        if (mode == 1) {
            // In voice mode the send command also triggers the button, but only while recording.
            if (action == Canvas.FIRE || press || (command == settings.sendCommand && isRecording())) {
                // From idle, pre-record or post-record, a press moves to pre-record and starts a
                // record thread, unless one is alive or the recorder is already flagged as
                // recording.
                if (!isRecording()) {
                    setVoiceState(1);
                    AudioRecorder recorder = AudioRecorder.getInstance();

                    if (recorder.recordThread == null || !recorder.recordThread.isAlive()) {
                        if (!recorder.recording) {
                            recorder.recording = true;
                            recorder.recordThread = new RecordStartThread(recorder);
                            recorder.recordThread.start();
                        }
                    }
                } else {
                    try {
                        // The calling thread is blocked for half a second before the recorder is
                        // told to finish.
                        Thread.sleep(500L);
                    } catch (Exception e) {
                    }

                    // Trace: idle, FIRE gives state 1; onSuccess gives state 2; FIRE again pauses,
                    // then gives state 3; onResult returns to state 0.
                    setVoiceState(3);
                    AudioRecorder.getInstance().startRecording();
                }

                invalidate();
                return;
            }

            // A key that is not a trigger still repaints while recording.
            if (isRecording()) {
                invalidate();
            }
        }
    }

    protected final void onHide() {
        AudioRecorder.getInstance().startRecording();
        super.onHide();
    }

    private void setPrimaryText(String text) {
        // Null or blank text still yields an empty Marquee, so painting never meets a null label
        // once set.
        if (text == null || text.trim().equals("")) {
            primaryLabel = new Marquee();
        } else {
            TextLine line = new TextLine(layout, text, (byte) 0);
            primaryLabel = new Marquee(line, getWidth() - 20);
        }
    }

    private void setSecondaryText(String text) {
        if (text == null || text.trim().equals("")) {
            secondaryLabel = new Marquee();
        } else {
            TextLine line = new TextLine(layout, text, (byte) 0);
            secondaryLabel = new Marquee(line, getWidth() - 20);
        }
    }

    private void setVoiceState(int state) {
        if (mode != 1) {
            throw new IllegalStateException("PushButton is not a voice button");
        }

        switch (state) {
            case 0:
                voiceState = 0;
                setPrimaryText(Translations.translate("audioPushToTalk"));
                setSecondaryText("");
                break;
            case 1:
                voiceState = 1;
                setPrimaryText(Translations.translate("audioPreRecord"));
                setSecondaryText("");
                break;
            case 2:
                voiceState = 2;
                setPrimaryText(Translations.translate("audioRecording"));
                setSecondaryText(Translations.translate("audioPushToSend"));
                break;
            case 3:
                voiceState = 3;
                setPrimaryText(Translations.translate("audioPostRecord"));
                setSecondaryText("");
                break;
            default:
                // Any state outside 0 to 3 is rejected.
                throw new IllegalArgumentException();
        }
    }

    public final boolean isRecording() {
        return voiceState == 2;
    }

    public final void onError(Throwable error) {
        setVoiceState(0);
        invalidate();
    }

    public final void onResult(RecordTask task) {
        setVoiceState(0);
        invalidate();
    }

    public final void onSuccess() {
        setVoiceState(2);
        invalidate();
    }

    public final void onCancel() {
        setVoiceState(0);
        invalidate();
    }

    protected final void paintBackground(GraphicsWrapper g) {
        // A light top and left edge and a black bottom and right edge, 4 pixels in, draw the
        // raised look.
        g.setColor(0xF0F4F8);
        g.drawLine(4, 4, getWidth() - 4, 4);
        g.drawLine(4, 4, 4, getHeight() - 4);

        g.setColor(0);

        g.drawLine(4, getHeight() - 4, getWidth() - 4, getHeight() - 4);
        g.drawLine(getWidth() - 4, 4, getWidth() - 4, getHeight() - 4);

        g.setColor(0);

        if (mode == 1) {
            switch (voiceState) {
                case 0:
                    // The BOTTOM anchor at centre plus half a font height centres a single line
                    // vertically.
                    primaryLabel.paint(g, getWidth() / 2, getHeight() / 2 + layout.getFontHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                case 1:
                    g.setColor(0xCC0033);
                    primaryLabel.paint(g, getWidth() / 2, getHeight() / 2 + layout.getFontHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                case 2:
                    g.setColor(0xCC0033);
                    // Recording shows two lines: the primary ends 2 pixels above centre and the
                    // secondary starts 2 pixels below it.
                    primaryLabel.paint(g, getWidth() / 2, getHeight() / 2 - 2, Graphics.HCENTER | Graphics.BOTTOM);
                    g.setColor(0);
                    secondaryLabel.paint(g, getWidth() / 2, getHeight() / 2 + 2, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 3:
                    g.setColor(0xCC0033);
                    primaryLabel.paint(g, getWidth() / 2, getHeight() / 2 + layout.getFontHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
            }
        } else {
            primaryLabel.paint(g, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        if (isFocusedLeaf()) {
            g.setColor(0xCC0033);
            // Stroke style 1 is Graphics.DOTTED; the dotted red focus box sits 6 pixels inside,
            // within the border.
            g.setStrokeStyle(1);
            g.drawRect(6, 6, getWidth() - 12, getHeight() - 12);
            g.setStrokeStyle(0);
        }
    }

    public final void hide() {
        // Scrolling is restarted only for labels too wide to fit, while show below restarts both
        // unconditionally.
        if (primaryLabel != null && primaryLabel.isScrollable()) {
            primaryLabel.startScroll();
        }

        if (secondaryLabel != null && secondaryLabel.isScrollable()) {
            secondaryLabel.startScroll();
        }

        invalidate();
    }

    public final void show() {
        if (primaryLabel != null) {
            primaryLabel.startScroll();
        }

        if (secondaryLabel != null) {
            secondaryLabel.startScroll();
        }

        invalidate();
    }

    public final boolean isActive() {
        // True when either label is too wide to fit its Marquee and so has to scroll.
        return (primaryLabel != null && primaryLabel.isScrollable()) ||
                (secondaryLabel != null && secondaryLabel.isScrollable());
    }
}
