/*
 * Runs a camera screen that captures a picture and sends it into a conversation. The camera item
 * opens on the capture command, or on a type-8 event while Capture sits on the left soft key. The
 * media callbacks then load the result into the item, keep its bytes and MIME type, and put Send
 * on the left key. Send closes the camera, returns to the chat list and passes the kept bytes to
 * the message store for the conversation given earlier through onResult.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final
class PlayerScreen extends ConnectionListener
implements CaptureListener, MediaListener {
    private CameraItem canvas;
    private byte[] imageData;
    private String mimeType;
    private Commands commands;
    private AppController app;
    private MenuScreen menu;
    private ConversationScreen callback;
    /**
     * Mirrors the left soft key so handleEvent can tell whether a type-8 event means capture.
     */
    private Command leftCommand;

    public
    PlayerScreen(MidletHolder holder, AppController app) {
        try {
            MIDlet midlet = holder.midlet;
            this.canvas = new CameraItem(midlet);
            this.canvas.screen = this;
            this.canvas.setStyleColor(7, -1);
            this.canvas.setVisible(false);
            this.getOrCreateChild(0, false).setFocusOwner(new AnchorLayout());
            this.getOrCreateChild(0, false).setSpacing(0, 0);
            this.getOrCreateChild(0, false).appendChild(this.canvas);
            this.app = app;
            this.menu = new MenuScreen(app);
            this.setMenu(this.menu);
            this.commands = app.strings;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void onStart() {
        this.setCommands(null, this.commands.closeCommand);
    }

    public void onResult(ConversationScreen callback) {
        this.callback = callback;
    }

    public void onStop() {
        this.setCommands(null, this.commands.closeCommand);
        // Moves the canvas to state 2, the state in which onStateChange reads ImageControl data to
        // build a preview.
        this.canvas.setState(2, true);
        MediaController.startRecording(2);
    }

    public void onData(byte[] data, String type) {
        this.setCommands(null, this.commands.closeCommand);
        this.canvas.loadData(2, data, type);
    }

    public void handleEvent(Event event) {
        if(event.command == this.commands.closeCommand) {
            this.canvas.close();
            this.app.showChatList();
            return;
        }

        // The camera opens only for the capture command, or for a type-8 event while Capture is on
        // the left key. Any other event does nothing unless it is Send.
        if(event.command != this.commands.captureCommand
                && (event.type != 8 || this.leftCommand != this.commands.captureCommand)) {
            if(event.command == this.commands.sendCommand) {
                this.canvas.close();
                this.app.showChatList();
                ConversationScreen target = this.callback;
                byte[] data = this.imageData;
                String type = this.mimeType;
                // Needs onResult to have supplied the conversation first. The bytes and type are
                // the ones kept by the last onMetaData call.
                MessageStore.getInstance().sendImage(data, type, target.currentThread);
            }
            return;
        }

        this.canvas.open();
    }

    private void setCommands(Command left, Command right) {
        this.leftCommand = left;
        this.menu.setLeftCommand(left);
        this.menu.setRightCommand(right);
        // Repaints so that the new soft-key labels show at once.
        this.repaint();
    }

    public void onProgress(long position, long total, int percent) {
    }

    public void onSecurityError(SecurityException error) {
        this.setCommands(null, this.commands.closeCommand);
    }

    public void onMediaError(MediaException error) {
        this.setCommands(null, this.commands.closeCommand);
    }

    public void onIoError(IOException error) {
    }

    public void onMetaData(int state, byte[] data, String type, Player player) {
        this.canvas.loadData(state, data, type);
        // Once captured data arrives, Send takes the left key and the bytes are kept for
        // handleEvent.
        this.setCommands(this.commands.sendCommand, this.commands.closeCommand);
        this.imageData = data;
        this.mimeType = type;
    }

    public void onStateChange(int state, Player player, boolean flag) {
        try {
            CameraItem item = this.canvas;
            try {
                Player current = MediaController.getPlayer();
                if(item.state == 2) {
                    if(item.ready) {
                        item.applyPlayer(item.state, current);
                    }
                    else {
                        Controllable controllable = current;
                        if(controllable != null) {
                            ImageData control;
                            if((control = (ImageData) controllable.getControl("ImageControl")) != null) {
                                byte[] data = control.data;
                                // The width leaves 4 pixels of margin and the height keeps the
                                // aspect ratio. For example, a 640x480 frame in a 176-wide item
                                // gives 172 by 172*480/640 = 129.
                                int targetWidth = item.width - 4;
                                Image image = Image.createImage(data, 0, data.length);
                                int width = image.getWidth();
                                int height = image.getHeight();
                                int targetHeight = targetWidth * height / width;
                                ScaledImage scaled;
                                // The image keeps its own size only when it is smaller than the
                                // target in both dimensions.
                                if(height < targetHeight && width < targetWidth) {
                                    scaled = new ScaledImage(image, width, height);
                                }
                                else {
                                    Image resized = Image.createImage(targetWidth, targetHeight);
                                    Graphics graphics = resized.getGraphics();
                                    // nearest-neighbour scaling, one clipped pixel at a time
                                    for(int y = 0; y < targetHeight; y++) {
                                        for(int x = 0; x < targetWidth; x++) {
                                            graphics.setClip(x, y, 1, 1);
                                            // The one-pixel clip at (x, y) shows source pixel
                                            // x*width/targetWidth. For x=86, 86*640/172 = 320.
                                            // Anchor 20 is Graphics.TOP|LEFT.
                                            graphics.drawImage(image, x - x * width / targetWidth, y - y * height / targetHeight, 20);
                                        }
                                    }
                                    System.gc();
                                    // Both branches pass the source image's own width and height,
                                    // not the scaled size.
                                    scaled = new ScaledImage(resized, width, height);
                                }

                                // The preview is stored only if this player is still the current
                                // one. The frame size is recorded either way.
                                if(controllable == MediaController.getPlayer()) {
                                    item.image = scaled.image;
                                }
                                item.frameWidth = scaled.sourceWidth;
                                item.frameHeight = scaled.sourceHeight;
                            }

                            if(item.image != null) {
                                System.gc();
                                item.repaint();
                            }
                        }
                    }
                }
                else if(item.state == 1) {
                    item.applyPlayer(item.state, current);
                }
            }
            catch(Exception e) {
                // Errors met while building the preview go to the item as a MediaException, and
                // play(false) below still runs.
                item.reportError(new MediaException(e.getMessage()));
            }

            MediaController.play(false);
        }
        catch(Exception e) {
            e.printStackTrace();
            this.onMediaError(new MediaException(e.getMessage()));
        }
    }

    public void onEnd() {
        // Shows the owner's screen number 0 when playback ends.
        super.owner.showScreen(0);
    }

    public void playerUpdate(Player player, String event, Object data) {
        if("started".equals(event)) {
            // Capture is offered only once the camera item reports that it is ready.
            if(this.canvas.ready) {
                this.setCommands(this.commands.captureCommand, this.commands.closeCommand);
            }
        }
        else if("deviceUnavailable".equals(event)) {
            this.setCommands(null, this.commands.closeCommand);
        }
    }

    public void onPlayerFlag(int state, Player player, boolean keep) {
        // Keeps the listener attached when keep is true, and removes it otherwise for any non-null
        // player.
        if(!keep && player != null) {
            player.removePlayerListener(this);
        }
    }
}
