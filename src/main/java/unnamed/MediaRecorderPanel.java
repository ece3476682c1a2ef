/*
 * Tab widget for media capture. mode 1 drives the shared AudioRecorder; any other mode calls the
 * callback's refresh when pressed. In audio mode the state field walks from 0 (idle) to 1 (start
 * requested), 2 (recording, set by onFinish), 3 (stop requested), then back to 0 on onResult or
 * onFailure, and paintOverlay picks its text from that state. The recording flag flips only in
 * those recorder callbacks, never in handleAction.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class MediaRecorderPanel extends Widget implements ActionListener, ResultListener, EventListener {
    private int state;
    public Refreshable callback;
    private boolean recording;
    private CommandSet commands;
    private int mode;

    public MediaRecorderPanel(CommandSet commands, int mode) {
        this.state = 0;
        // mode is 0 while updateLabel runs and gets its real value only at the end.
        this.mode = 0;
        this.setMargin(7, 12632256);
        this.titleKey = 1;
        this.updateLabel();
        this.commands = commands;
        this.mode = mode;
    }

    public final void initialize() {
        this.addActionListener(this);
        this.addKeyListener(this);
        // Only audio mode listens to the recorder, so only it receives onFinish, onResult and
        // onFailure.
        if (this.mode == 1) {
            ((EventSource)AudioRecorder.getInstance()).addListener(this);
        }

    }

    public final void onKeyPressed(MenuEntry entry) {
        this.handleAction(entry.kind, false, entry.command);
    }

    public final void onEvent(Bounds event) {
        // An event whose x is 1 acts as a forced press.
        if (event.x == 1) {
            this.handleAction(8, true, (Command)null);
        }

    }

    private void handleAction(int kind, boolean forced, Command command) {
        // Outside audio mode, a kind-8 entry or a forced press calls callback.refresh, which must
        // be set.
        if (this.mode != 1) {
            if (kind == 8 || forced) {
                this.callback.refresh();
                return;
            }
        } else {
            // Toggles on a kind-8 entry or a forced press; while recording, the send command also
            // stops it.
            if (kind == 8 || forced || command == this.commands.sendCommand && this.recording) {
                AudioRecorder recorder;
                if (!this.recording) {
                    this.state = 1;
                    // Starts a recording thread only when none is alive and the recorder is not
                    // already recording. isRecording is set before the thread starts, so a second
                    // press that arrives before onFinish cannot start another.
                    if (((recorder = AudioRecorder.getInstance()).audioThread == null || !recorder.audioThread.isAlive()) && !recorder.isRecording) {
                        recorder.isRecording = true;
                        recorder.audioThread = new RecordStartThread(recorder);
                        recorder.audioThread.start();
                    }

                    this.setCommands(this.commands.sendCommand, (Command)null);
                } else {
                    this.setCommands((Command)null, (Command)null);

                    try {
                        // Waits 500 ms on the calling thread before asking the recorder to stop.
                        Thread.sleep(500L);
                    } catch (Exception e) {
                    }

                    this.state = 3;
                    // The stop thread starts only when no thread is alive and the recorder still
                    // reports recording.
                    if (((recorder = AudioRecorder.getInstance()).audioThread == null || !recorder.audioThread.isAlive()) && recorder.isRecording) {
                        recorder.audioThread = new AudioRecorderThread(recorder);
                        recorder.audioThread.start();
                    }
                }

                this.repaintBorder();
                return;
            }

            // Any other key while recording only repaints the border.
            if (this.recording) {
                this.repaintBorder();
            }
        }
    }

    public final void onFailure(Throwable error) {
        this.setCommands((Command)null, (Command)null);
        this.state = 0;
        this.recording = false;
        this.repaint();
    }

    public final void onResult(EventSource source) {
        this.setCommands((Command)null, (Command)null);
        this.state = 0;
        this.recording = false;
        this.repaint();
    }

    public final void onFinish() {
        this.state = 2;
        this.recording = true;
        this.repaint();
    }

    protected final void paintOverlay(GraphicsContext g) {
        // Draws a bevel inset 4 pixels: light lines top and left, darker lines bottom and right.
        g.setColor(16777215);
        g.drawLine(4, 4, this.getWidth() - 4, 4);
        g.drawLine(4, 4, 4, this.getHeight() - 4);
        g.setColor(6316128);
        g.drawLine(4, this.getHeight() - 4, this.getWidth() - 4, this.getHeight() - 4);
        g.drawLine(this.getWidth() - 4, 4, this.getWidth() - 4, this.getHeight() - 4);
        g.setColor(0);
        if (this.mode == 1) {
            switch(this.state) {
                case 0:
                    TextRenderer.drawText(g, UiStrings.encodedName("audioPushToTalk"), this.getWidth() / 2, this.getHeight() / 2 + TextRenderer.getHeight() / 2, 33);
                    break;
                case 1:
                    g.setColor(13369395);
                    TextRenderer.drawText(g, UiStrings.encodedName("audioPreRecord"), this.getWidth() / 2, this.getHeight() / 2 + TextRenderer.getHeight() / 2, 33);
                    break;
                case 2:
                    g.setColor(13369395);
                    TextRenderer.drawText(g, UiStrings.encodedName("audioRecording"), this.getWidth() / 2, this.getHeight() / 2 - 2, 33);
                    g.setColor(0);
                    TextRenderer.drawText(g, UiStrings.encodedName("audioPushToSend"), this.getWidth() / 2, this.getHeight() / 2 + 2, 17);
                    break;
                case 3:
                    g.setColor(13369395);
                    TextRenderer.drawText(g, UiStrings.encodedName("audioPostRecord"), this.getWidth() / 2, this.getHeight() / 2 + TextRenderer.getHeight() / 2, 33);
            }
        } else {
            TextRenderer.drawText(g, UiStrings.encodedName("cameraClickToStart"), this.getWidth() / 2, this.getHeight() / 2 + TextRenderer.getHeight() / 2, 33);
        }

        // A focused panel gets an inner frame inset 6 pixels, drawn in a different colour while
        // recording.
        if (this.isFocusedItem()) {
            if (!this.recording) {
                g.setColor(6316128);
            } else {
                g.setColor(13369395);
            }

            g.setStrokeStyle(1);
            g.drawRect(6, 6, this.getWidth() - 12, this.getHeight() - 12);
            g.setStrokeStyle(0);
        }

    }
}
