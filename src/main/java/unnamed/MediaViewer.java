/*
 * Drives a camera capture screen: it builds the capture form, reacts to player callbacks, and maps
 * capture state onto the soft keys. Each event calls bindCommands with the back command plus, when
 * one applies, a capture or send command. A captured still is decoded, reduced in size and stored
 * on the form as its snapshot, while data from onPlayerData is kept in mediaData and mediaType.
 * The send command returns to the chat view and starts a LoginThread given this viewer.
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

/**
 * Camera and media screen. Soft keys change with capture state through bindCommands, which also
 * records which command is pending.
 */
public final class MediaViewer extends EventHandler implements 
  CommandListener2, PlayerCallbacks {
  private VideoCaptureScreen playerForm;
  byte[] mediaData;
  String mediaType;
  private CommandSet resources;
  private AppController navigator;
  private MenuScreen commandBar;
  DataListener listener2;
  /**
   * Right-hand command last bound; lets a flags-8 CommandState event act as capture only while
   * capture is on offer.
   */
  private javax.microedition.lcdui.Command pendingCommand;
  
  public MediaViewer(MidletHolder host, AppController navigator, String mode) {
    // An unknown or null mode keeps the default display mode 6.
    int displayMode = 6;
    if ("portrait".equals(mode)) displayMode = 5;
    else if ( "port_land".equals(mode)) displayMode = 7;
    else if ( "primitive".equals(mode) ) displayMode = 1;
    
    try {
      this.navigator = navigator;
      commandBar = new MenuScreen(navigator);
      super.setOverlay(commandBar);
      resources = navigator.commands;
      MIDlet midlet = host.midlet;
      playerForm = new VideoCaptureScreen(midlet, displayMode);
      playerForm.listener = this;
      playerForm.setColor(7, -1);
      playerForm.setFocusable(false);
      // Child 0 of the base handler gets a form layout with no gaps, then the capture form is
      // appended to it.
      super.getChild(0, false).setNavigator(new FormLayout());
      super.getChild(0, false).setGap(0, 0);
      super.getChild(0, false).appendChild(playerForm);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }

  public final void onOpen() {
    bindCommands(null, resources.backCommand);
  }
  
  public final void onEvent(DataListener listener) {
    listener2 = listener;
  }
  
  public final void onClose() {
    bindCommands(null, resources.backCommand);
    playerForm.setMode(2, true);
    MediaCapture.startRecording();
  }

  public final void onDataReceived(byte[] data, String type) {
    bindCommands(null, resources.backCommand);
    playerForm.saveData(2, data, type);
  }
  
  /**
   * Checks run in order back, capture, send; back and capture return at once, so the first match
   * decides.
   */
  public final void onCommand(CommandEvent event) {
    if ( event.command == resources.backCommand ) {
      playerForm.cancel();
      navigator.showChatView();
      return;
    }
    // A CommandState with flags 8 counts as capture only when capture is the pending right
    // command, as set by playerUpdate.
    if ( event.command == resources.captureCommand || 
         ( event.data instanceof CommandState && ((CommandState) event.data).flags == 8 && pendingCommand == resources.captureCommand )) {
      playerForm.stopRecording();
      return;
    }
    if (event.command == resources.sendCommand) {
      playerForm.cancel();
      navigator.showChatView();
      // The thread gets this viewer, through which mediaData and mediaType from onPlayerData can
      // be read.
      LoginThread thread = new LoginThread(this);
      thread.start();
    }
  }
  
  private void bindCommands(javax.microedition.lcdui.Command rightCommand, javax.microedition.lcdui.Command leftCommand) {
    pendingCommand = rightCommand;
    commandBar.bindRightCommand(rightCommand);
    commandBar.bindLeftCommand(leftCommand);
    super.invalidate();
  }
  
  public final void onPlayerStatus(int selection) {}

  public final void onPlayerReady() {}
  
  public final void onSecurityError(SecurityException error) {
    bindCommands(null, resources.backCommand);
  }
  
  public final void onMediaError(MediaException error) {
    bindCommands(null, resources.backCommand);
  }
  
  public final void onMemoryError(OutOfMemoryError error) {
    bindCommands(null, resources.backCommand);
    AlertDialogs.showAlert(UiStrings.encodedName("msgTooLarge"), new StringBuffer().append("\n\n").append(UiStrings.encodedName("msgNoMemoryToStore")).toString());
  }

  public final void onIoError(IOException error) {}

  /**
   * Once data arrives, send becomes available beside back.
   */
  public final void onPlayerData(int state, byte[] data, String type, Player player) {
    playerForm.saveData(state, data, type);
    bindCommands(resources.sendCommand, resources.backCommand);
    mediaData = data;
    mediaType = type;
  }
  
  public final void onPlayerState(int state, Player player, boolean completed) {
    try {
      VideoCaptureScreen form = playerForm;
      Player capturePlayer = MediaCapture.getPlayer();
      
      try {
        // Mode 2 while not recording takes a still from the player's ImageControl; mode 1, or mode
        // 2 while recording, only lays out video.
        if ( form.captureMode == 2 ) {
          if ( VideoCaptureScreen.recording ) {
            form.layoutVideo(form.captureMode, capturePlayer);
          } else {
            Controllable controllable = capturePlayer;
            if ( controllable != null ) {
              ControlBuffer control;
              if ( (control = (ControlBuffer) controllable.getControl("ImageControl")) != null ) {
                SpriteFrame frame;
                try {
                  byte[] data = control.data;
                  // maxHeight keeps the image's aspect at maxWidth; for example a form width of
                  // 244 and a 640x480 image give 240 and 180.
                  int maxWidth = form.width - 4;
                  Image source;
                  int imageWidth = (source = Image.createImage(data, 0, data.length)).getWidth();
                  int imageHeight = source.getHeight(), 
                      maxHeight = maxWidth * imageHeight / imageWidth,
                      shift;
                  if (imageHeight >= maxHeight || imageWidth >= maxWidth) {
                    // downsample by 8, 4 or 2 depending on how far the image exceeds the view
                    if (!(imageHeight >> 3 < maxHeight >> 1 && imageWidth >> 3 < maxWidth >> 1)) {
                      shift = 3;
                    } else if (!(imageHeight >> 2 < maxHeight >> 1 && imageWidth >> 2 < maxWidth >> 1)) {
                      shift = 2;
                    } else if (!(imageHeight >> 1 < maxHeight >> 1 && imageWidth >> 1 < maxWidth >> 1)) {
                      shift = 1;
                    } else {
                      shift = 0;
                    }
  
                    if (shift == 0) {
                      frame = new SpriteFrame(source, imageWidth, imageHeight);
                    } else {
                      int scaledHeight = imageHeight >> shift;
                      int scaledWidth = imageWidth >> shift;
                      Image scaled;
                      Graphics graphics = (scaled = Image.createImage(scaledWidth, scaledHeight)).getGraphics();
  
                      // Nearest-neighbour sampling: a 1x1 clip at each target pixel shows source
                      // pixel (column << shift, row << shift).
                      for (int row = 0; row < scaledHeight; row++) {
                        int sourceRow = row << shift;
  
                        for (int column = 0; column < scaledWidth; column++) {
                          graphics.setClip(column, row, 1, 1);
                          graphics.drawImage(source, column - (column << shift), row - sourceRow, Graphics.TOP | Graphics.LEFT);
                        }
                      }
                      System.gc();
                      // The frame gets the reduced image but the source's full dimensions.
                      frame = new SpriteFrame(scaled, imageWidth, imageHeight);
                    }
                  } else frame = new SpriteFrame(source, imageWidth, imageHeight);
                } catch (OutOfMemoryError e) {
                  // Rethrown so the outer handler reports it with an image-too-big message.
                  throw new OutOfMemoryError(e.getMessage());
                }
  
                // The snapshot is stored only if the capture player was not replaced while the
                // image was built.
                if ( controllable==MediaCapture.getPlayer() ) form.snapshot = frame.image;
              }
  
              if (form.snapshot != null) {
                System.gc();
                form.repaint();
              }
            }
          }
         
        } else if (form.captureMode == 1) form.layoutVideo(form.captureMode, capturePlayer);
      } catch (Exception e) {
        // Failures here go to the form's own handlers rather than this viewer's.
        form.onMediaError(new MediaException(e.getMessage()));
      } catch (OutOfMemoryError e) {
        form.onMemoryError(new OutOfMemoryError(new StringBuffer().append("Image too big.\n").append(e.getMessage()).toString()));
      }
      // Runs after success and after both caught failure kinds, so the view is started again on
      // those paths.
      MediaCapture.startPlayback();
    } catch (Exception e) {
      // Errors from restarting playback land here and leave only back on the soft keys.
      e.printStackTrace();
      onMediaError(new MediaException(e.getMessage()));
    }
  }

  public final void refresh() {
    playerForm.repaint();
  }
  
  public final void playerUpdate(Player player, String event, Object eventData) {
    if ("started".equals(event)) {
      // A start while recording offers capture, which also makes it the pending command.
      if (VideoCaptureScreen.recording) bindCommands(resources.captureCommand, resources.backCommand);
    } else if ("deviceUnavailable".equals(event)) {
      bindCommands(null, resources.backCommand);
    }
  }

  public final void onPlayerEvent(int newState, Player oldState, boolean oldStateGuess) {
    // Detaches this listener from the player unless the flag is set or no player is given.
    if (!oldStateGuess && (oldState != null)) oldState.removePlayerListener(this);
  }
}
