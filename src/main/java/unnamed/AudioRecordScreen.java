/*
 * Shows a push-to-talk panel that, in mode 1, starts and stops audio recording through the shared
 * AudioEngine, and in any other mode only closes the navigator. Taps, action 8 and the stop
 * command all go through handleAction, which either launches the engine's RecordThread or stops
 * the engine. The recorder reports back through onStart, onResult, onFailure and onComplete, which
 * set recording and recordState and then call updateState. paintContent picks its prompt from
 * recordState. attachListeners must run before any events arrive, and in mode 1 it also registers
 * this screen as the recorder's result callback.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class AudioRecordScreen extends BaseScreen implements ResultCallback, PointerListener, ResponseListener {

    public boolean  recording;
    public Navigator           navigator;

    private CommandSet         commands;
    private int                mode       = 0;
    private static final int   RECORD_AUDIO      = 1;
    /**
     * Selects the prompt: 0 idle, 1 once the recorder thread is requested, 2 after onStart, 3 once
     * a stop has been requested.
     */
    private int                recordState= 0;

    public AudioRecordScreen(final CommandSet cs, final int mode) {
        super();
        setBackground(7, 15791352);
        layoutMode = 1;
        initialize();

        commands = cs;
        this.mode = mode;
    }

    public void attachListeners() {
        addResponseListener(this);
        addPointerListener(this);
        if (mode == RECORD_AUDIO) {
            ((Recorder) AudioEngine.getInstance()).setResultCallback(this);
        }
    }

    public void onCommandAction(final Response response) {
        handleAction(response.action, false, response.command);
    }

    public void onPointerEvent(final PointerEvent event) {
        // Only pointer events of type 1 count, and they are passed as a long press, so they take
        // the same path as action 8.
        if (event.type == 1) {
            handleAction(8, true, null);
        }
    }

    private void handleAction(final int action, final boolean longPress, final Command command) {
        if ((mode != RECORD_AUDIO)) {
            if (action == 8 || longPress) {
                navigator.close();
            }
        } else {
            // The stop command counts only while recording, so pressing it when idle starts
            // nothing.
            if (action == 8 || longPress || (command == commands.stopCommand && recording)) {
                if (!recording) {
                    recordState = 1;

                    // Start the recorder thread unless it is already running or starting
                    final AudioEngine engine = ((AudioEngine) AudioEngine.getInstance());
                    // A thread is created only if none is alive and no start is pending. Because
                    // starting is set before start, a second trigger that comes before the thread
                    // runs finds the flag set and creates nothing.
                    if ((engine.worker == null) || !engine.worker.isAlive()) {
                        if (!engine.starting) {
                            engine.starting = true;
                            engine.worker = new RecordThread(engine);
                            engine.worker.start();
                        }
                    }
                } else {
                    // Stop recording, when in a recording state
                    try {
                        // Waits half a second on the calling thread before marking the post-record
                        // state and stopping the engine; an interruption is ignored.
                        Thread.sleep(500);
                    } catch (final Exception e) {
                    }

                    recordState = 3;
                    ((AudioEngine) AudioEngine.getInstance()).stopRecording();
                }
                updateNavigation();
            } else if (recording) {
                updateNavigation();
            }
        }
    }

    /**
     * Stops the engine whenever the screen is hidden, in either mode, even when nothing is
     * recording.
     */
    protected void onHidden() {
        ((AudioEngine) AudioEngine.getInstance()).stopRecording();
        super.onHidden();
    }
    
    public void onFailure(final Throwable e) {
        recordState = 0;
        recording = false;
        updateState();
    }

    /**
     * Success, failure and completion all return the screen to state 0 with recording false.
     */
    public void onResult(final Recorder recorder) {
        recordState = 0;
        recording = false;
        updateState();
    }

    public void onStart() {
        // Switch to a recording state
        recordState = 2;
        recording = true;
        updateState();
    }

    public void onComplete() {
        recordState = 0;
        recording = false;
        updateState();
    }

    /**
     * Draws a frame 4 pixels inside the edges, with top and left in the background colour and
     * bottom and right in colour 0.
     */
    protected void paintContent(Painter painter) {
        painter.setColor(15791352);
        painter.drawLine(4, 4, getWidth() - 4, 4);
        painter.drawLine(4, 4, 4, getHeight() - 4);
        painter.setColor(0);
        painter.drawLine(4, getHeight() - 4, getWidth() - 4, getHeight() - 4);
        painter.drawLine(getWidth() - 4, 4, getWidth() - 4, getHeight() - 4);

        painter.setColor(0);

        if (mode == RECORD_AUDIO) {
            switch (recordState) {
                case 0: // Push to talk
                    font.draw(painter, Strings.get("audioPushToTalk"), getWidth() / 2, getHeight() / 2 + font.getHeight()
                            / 2, 33);
                    break;
                case 1: // Pre record
                    painter.setColor(13369395);
                    font.draw(painter, Strings.get("audioPreRecord"), getWidth() / 2, getHeight() / 2 + font.getHeight()
                            / 2, 33);
                    break;
                case 2: // Recording
                    painter.setColor(13369395);
                    // In state 2, two lines are drawn 2 pixels above and below the vertical
                    // centre, using different anchors.
                    font.draw(painter, Strings.get("audioRecording"), getWidth() / 2, getHeight() / 2 - 2, 33);
                    painter.setColor(0);
                    font.draw(painter, Strings.get("audioPushToSend"), getWidth() / 2, getHeight() / 2 + 2, 17);
                    break;
                case 3: // Post record
                    painter.setColor(13369395);
                    font.draw(painter, Strings.get("audioPostRecord"), getWidth() / 2, getHeight() / 2 + font.getHeight()
                            / 2, 33);
                    break;
            }

        } else {
            font.draw(painter, Strings.get("cameraClickToStart"), getWidth() / 2, getHeight() / 2 + font.getHeight() / 2, 33);
        }
        
        // Focus adds a rectangle 6 pixels in, just inside the frame.
        if (isFocused()) {
            painter.setColor(13369395);
            painter.setStyle(1);
            painter.drawRect(6, 6, getWidth() - 12, getHeight() - 12);
            painter.setStyle(0);
        }
    }

}
