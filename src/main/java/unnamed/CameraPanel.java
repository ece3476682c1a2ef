package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The root build's camera screen, opened from a conversation's Image tab: the shared capture view
 * under the root's menu bar. Capture takes the photo, which is sent to the conversation; Close
 * goes back to it. It also shows a conversation's image.
 */
public final class CameraPanel extends Panel implements CommandListener2, PlayerCallbacks {
    private final ClientController app;
    private final MenuScreen menu;
    private final VideoCaptureScreen form;
    private ChatScreen2 target;

    public CameraPanel(ClientController app) {
        this.app = app;
        menu = new MenuScreen(app);
        setOverlay(menu);
        form = new VideoCaptureScreen(app.getMidlet(), 6);
        form.listener = this;
        form.setColor(7, -1);
        getChild(0, true).setNavigator(new FormLayout());
        getChild(0, false).setGap(0, 0);
        getChild(0, false).appendChild(form);
        addActionListener(this);
    }

    /** The conversation the photo goes to. */
    public final void setTarget(ChatScreen2 chat) {
        target = chat;
    }

    /** Opens the camera; Capture is offered once it shows. */
    public final void init() {
        menu.setCommands(null, app.strings.closeCommand);
        form.setMode(2, true);
        MediaCapture.startRecording();
    }

    /** Shows an image of the conversation (the root's first camera screen does so in onData); Close goes back. */
    public final void onData(byte[] data, String type) {
        menu.setCommands(null, app.strings.closeCommand);
        form.saveData(2, data, type);
    }

    private void close() {
        form.cancel();
        app.openChat(target.currentThread);
    }

    public final void onCommand(CommandEvent e) {
        if (e.command == app.strings.captureCommand) {
            menu.setCommands(null, app.strings.closeCommand);
            form.stopRecording();
        } else if (e.command == app.strings.closeCommand) {
            close();
        }
    }

    /** The camera is open: its view is laid out and started. */
    public final void onPlayerState(int state, Player player, boolean isActive) {
        if (!VideoCaptureScreen.recording) {
            // An image shown (onData): the player holds its bytes; it is drawn within the width less 4.
            try {
                byte[] data = ((ControlBuffer) player.getControl("ImageControl")).data;
                form.snapshot = GraphicsUtil.scaleImage(Image.createImage(data, 0, data.length), form.getWidth() - 4);
                form.repaint();
            } catch (RuntimeException e) {
                onMediaError(new MediaException("The image can't be shown."));
            }
            return;
        }
        try {
            form.layoutVideo(2, player);
        } catch (MediaException e) {
            onMediaError(e);
            return;
        }
        MediaCapture.startPlayback();
        menu.setCommands(app.strings.captureCommand, app.strings.closeCommand);
        menu.repaint();
    }

    /** The photo: it is sent to the conversation, which shows again with it. */
    public final void onPlayerData(int dataType, byte[] data, String mimeType, Player player) {
        MessageHub.getInstance().createImageMessage(data, mimeType, target.currentThread);
        close();
    }

    public final void onMediaError(MediaException e) {
        app.showAlert("Camera", e.getMessage() == null ? "The camera is not available." : e.getMessage());
        menu.setCommands(null, app.strings.closeCommand);
    }

    public final void onIoError(IOException e) {
        onMediaError(new MediaException(e.getMessage()));
    }

    public final void onSecurityError(SecurityException e) {
        onMediaError(new MediaException(e.getMessage()));
    }

    public final void onMemoryError(OutOfMemoryError e) {
        onMediaError(new MediaException("The photo is too big."));
    }

    public final void onPlayerEvent(int event, Player player, boolean isActive) {
    }

    public final void onPlayerStatus(int status) {
    }

    public final void onPlayerReady() {
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
    }
}
