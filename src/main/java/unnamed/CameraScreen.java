/*
 * Drives camera capture and media playback inside a component and relays DeviceCapabilities and
 * player events to an optional listener. receiveData and onEnd reset state through setState and
 * start playback or the camera; player events then move displayState, and captureImage or
 * layoutVideo read the current player to show a downscaled still or place its live video.
 * mediaState picks the kind of media, recording marks camera use, and finished, set by onAbort,
 * silences later error callbacks. commandAction serves the Form used when recording in video mode
 * 1, swapping Capture and Stop and returning to the owner's canvas.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

public final class CameraScreen extends Component implements MediaPlayerListener, CommandListener, PlayerListener {
	/**
	 * Kind of media (0, 1 or 2) copied from setState; it selects the branch taken in captureImage,
	 * layoutVideo, playerUpdate and commandAction.
	 */
	private int mediaState;
	public boolean recording;
	public Image previewImage;
	public MediaPlayerListener listener;
	public int displayState;
	public String contentType;
	private VideoControl videoControl;
	private int videoMode;
	private Form cameraForm;
	private MIDlet midlet;
	private Command captureCommand;
	private Command stopCommand;
	private Command backCommand;
	public int videoWidth;
	public int videoHeight;
	public int dataSize;
	private Canvas fullScreenCanvas;
	/**
	 * Set by onAbort and cleared by setState; while true the media, security and I/O error
	 * callbacks do nothing.
	 */
	private boolean finished;
	
	public CameraScreen(MIDlet midlet, int videoMode) {
		// Command types 4 and 2 are the MIDP OK and BACK kinds, all at priority 1.
		this.captureCommand = new Command("Capture PIC", 4, 1);
		this.stopCommand = new Command("Stop", 4, 1);
		this.backCommand = new Command("Back", 2, 1);
		this.finished = false;
		super.style = Skin.current.style();
		this.videoMode = videoMode;
		this.midlet = midlet;
		
		DeviceCapabilities.setListener(this);
	}
	
	public final void receiveData(final int type, final byte[] data, final String contentType) {
		// setState runs before play so flags and preview are reset first; dataSize is taken from
		// the payload afterwards.
		this.setState(type, false);
		DeviceCapabilities.play(type, data, contentType);
		this.dataSize = data.length;
	}
	
	public final void onEnd() {
		this.setState(2, true);
		DeviceCapabilities.startCamera();
	}
	
	/**
	 * Shared reset for a new session: display state 1 with a refresh, finished cleared so errors
	 * are reported again, and any earlier preview dropped.
	 */
	private void setState(final int mediaState, final boolean recording) {
		this.setDisplayState(1);
		this.finished = false;
		this.previewImage = null;
		this.mediaState = mediaState;
		this.recording = recording;
	}
	
	/**
	 * For mode 2 stills the bytes come from the player's ImageControl, are shrunk to fit the
	 * component width minus 4 and kept as previewImage; recording or mode 1 lays out live video
	 * instead. Exceptions become onMediaError, memory exhaustion onMemoryError, and captureDone
	 * follows either path.
	 */
	public final void captureImage() {
		final Player player = DeviceCapabilities.getPlayer();
		try {
			if (this.mediaState == 2) {
				if (this.recording) {
					this.layoutVideo(this.mediaState, player);
				} else if (player != null) {
					final ControlBuffer controlBuffer = (ControlBuffer)player.getControl("ImageControl");
					if (controlBuffer != null) {
						Sprite sprite;
						scale: {
							try {
								final byte[] data = controlBuffer.data;
								final int maxWidth = ((Component)this).width - 4;
								final Image image = Image.createImage(data, 0, data.length);
								final int width = image.getWidth();
								final int height = image.getHeight();
								// maxHeight keeps the image's ratio at maxWidth: a 640x480 image
								// in a 180-wide component gives maxWidth 176 and maxHeight 132.
								final int maxHeight = maxWidth * height / width;
								if (height < maxHeight && width < maxWidth) {
									sprite = new Sprite(image, width, height);
								} else {
									int shift;
									// For 640x480 against 176x132, the eighth (80x60) is below
									// half the limits (88x66) but the quarter (160x120) is not, so
									// shift becomes 2; if even the eighth fails, shift is 3, and
									// if the half passes the image stays full size.
									if (height >> 3 < maxHeight >> 1 && width >> 3 < maxWidth >> 1) {
										if (height >> 2 < maxHeight >> 1 && width >> 2 < maxWidth >> 1) {
											if (height >> 1 < maxHeight >> 1 && width >> 1 < maxWidth >> 1) {
												sprite = new Sprite(image, width, height);
												break scale;
											}
											shift = 1;
										} else {
											shift = 2;
										}
									} else {
										shift = 3;
									}
									// Downscale by a power of two, copying one pixel at a time
									final int scaledHeight = height >> shift;
									final int scaledWidth = width >> shift;
									// Each destination pixel gets a 1x1 clip and the whole source
									// is drawn offset so source pixel (column << shift, row <<
									// shift) lands on it; anchor 20 is TOP|LEFT.
									final Image scaled = Image.createImage(scaledWidth, scaledHeight);
									final Graphics graphics = scaled.getGraphics();
									for (int row = 0; row < scaledHeight; row++) {
										final int sourceRow = row << shift;
										for (int column = 0; column < scaledWidth; column++) {
											graphics.setClip(column, row, 1, 1);
											graphics.drawImage(image, column - (column << shift), row - sourceRow, 20);
										}
									}
									System.gc();
									sprite = new Sprite(scaled, scaledWidth, scaledHeight);
								}
							}
							catch (OutOfMemoryError e) {
								// Rethrown so the outer OutOfMemoryError handler reports it with
								// the "Image too big." prefix.
								throw new OutOfMemoryError(e.getMessage());
							}
						}
						// The preview is kept only if the player was not replaced meanwhile; the
						// size fields update either way.
						if (player == DeviceCapabilities.getPlayer()) {
							this.previewImage = sprite.image;
						}
						this.videoHeight = sprite.height;
						this.videoWidth = sprite.width;
					}
					if (this.previewImage != null) {
						System.gc();
						((Component)this).refresh();
					}
				}
			} else if (this.mediaState == 1) {
				this.layoutVideo(this.mediaState, player);
			}
		}
		catch (Exception e) {
			// Any exception, including a ClassCastException from the control cast, is rewrapped as
			// a MediaException with only its message.
			this.onMediaError((MediaException)new MediaException(((Throwable)e).getMessage()));
		}
		catch (OutOfMemoryError outOfMemoryError) {
			this.onMemoryError((OutOfMemoryError)new OutOfMemoryError("Image too big.\n" + ((Throwable)outOfMemoryError).getMessage()));
		}
		DeviceCapabilities.captureDone();
	}
	
	/**
	 * Used for endOfMedia, recordStopped and the Stop command: state 4, hide video for the current
	 * mode, then stop recording.
	 */
	private void finishRecording() {
		this.setDisplayState(4);
		this.hideVideo(this.mediaState);
		DeviceCapabilities.stopRecording();
	}
	
	private void hideVideo(final int type) {
		// Any VideoControl made visible by layoutVideo is hidden, whether recording or playing.
		if (this.videoControl != null && (type == 1 || type == 2)) {
			try {
				this.videoControl.setVisible(false);
			}
			catch (Exception ex) {
				((Throwable)ex).printStackTrace();
			}
		}
	}
	
	protected final void onShow() {
		// Only video mode 4 re-lays out the live video when shown, so it follows the component's
		// position.
		if (DeviceCapabilities.getPlayer() != null && this.videoMode == 4) {
			try {
				if (super.shown) {
					this.layoutVideo(this.mediaState, DeviceCapabilities.getPlayer());
				}
			}
			catch (MediaException ex) {
				((Throwable)ex).printStackTrace();
			}
		}
	}
	
	/**
	 * Handles mode 1, or mode 2 with a player; a missing size outside recording falls back to
	 * 176x144. Recording in video mode 1 moves to a Form with Capture and Back; otherwise video
	 * goes directly on the owner's canvas, full screen for video mode 2, or framed by modes 5 to 7
	 * and shrunk to fit.
	 */
	private void layoutVideo(final int type, final Player player) throws MediaException {
		if (type == 1 || (type == 2 && player != null)) {
			this.videoControl = (VideoControl)((Controllable)player).getControl("VideoControl");
			this.videoHeight = this.videoControl.getSourceHeight();
			this.videoWidth = this.videoControl.getSourceWidth();
			if ((this.videoHeight <= 1 || this.videoWidth <= 1) && !this.recording) {
				this.videoWidth = 176;
				this.videoHeight = 144;
			}
			final int sourceHeight = this.videoHeight;
			final int sourceWidth = this.videoWidth;
			int displayWidth = this.videoWidth;
			int displayHeight = this.videoHeight;
			try {
				int offsetX = 0;
				int offsetY = 0;
				// Sums offsets from this component up through every parent to get its absolute
				// canvas position.
				Component component = (Component)this;
				while (component != null) {
					offsetX += component.getOffsetX();
					offsetY += component.getOffsetY();
					component = component.getParent();
				}
				if (this.recording && this.videoMode == 1) {
					// Display mode 0 is USE_GUI_PRIMITIVE, yielding an Item for the Form; mode 1
					// below is USE_DIRECT_VIDEO on the owner's canvas.
					final Item item = (Item)this.videoControl.initDisplayMode(0, null);
					(this.cameraForm = new Form("Camera")).addCommand(this.captureCommand);
					((Displayable)this.cameraForm).addCommand(this.backCommand);
					this.cameraForm.append(item);
					((Displayable)this.cameraForm).setCommandListener((CommandListener)this);
					Display.getDisplay(this.midlet).setCurrent((Displayable)this.cameraForm);
					this.videoControl.setVisible(true);
				}
				else {
					try {
						this.videoControl.initDisplayMode(1, ((ItemOwner)((Component)this).getOwner()).canvas);
					}
					catch (Exception ex) {
						((Throwable)ex).printStackTrace();
					}
					if (this.recording && this.videoMode == 2) {
						this.videoControl.setDisplayFullScreen(true);
					}
					else if (this.recording && (this.videoMode == 6 || (this.videoMode == 7 && this.mediaState == 1))) {
						// Both branches give full component width and 75 percent of it as height,
						// e.g. 240 gives 180.
						if (this.mediaState == 2) {
							displayWidth = super.width;
							displayHeight = displayWidth * 75 / 100;
						}
						else {
							displayWidth = super.width;
							displayHeight = displayWidth * 75 / 100;
						}
					}
					else if (this.recording && (this.videoMode == 5 || (this.videoMode == 7 && this.mediaState == 2))) {
						// Portrait framing: full component height and 75 percent of it as width,
						// e.g. 320 gives 240.
						displayHeight = super.height;
						displayWidth = displayHeight * 75 / 100;
					}
					// Shrinks by the larger overflow using integer percentages: 352x288 in 176x200
					// gives 144 and 200 percent, so width becomes 176 and height 288*100/200 =
					// 144.
					if (displayHeight > super.height || displayWidth > super.width) {
						if (displayHeight * 100 / super.height > displayWidth * 100 / super.width) {
							displayWidth = displayWidth * 100 / (displayHeight * 100 / super.height);
							displayHeight = super.height;
						}
						else {
							displayHeight = displayHeight * 100 / (displayWidth * 100 / super.width);
							displayWidth = super.width;
						}
					}
					// Positions and shows the video only while the size fields still equal the
					// values read at the top; full-screen recording in video mode 2 is only made
					// visible.
					if (this.videoWidth == sourceWidth && this.videoHeight == sourceHeight) {
						if (!this.recording || this.videoMode != 2) {
							try {
								// Centres within the component: at x offset 0 in a 240-wide
								// component, a 176-wide video starts at 32.
								this.videoControl.setDisplayLocation(offsetX + super.width / 2 - displayWidth / 2, offsetY + super.height / 2 - displayHeight / 2);
								this.videoControl.setDisplaySize(displayWidth, displayHeight);
							}
							catch (Exception ex2) {
								((Throwable)ex2).printStackTrace();
							}
						}
						this.videoControl.setVisible(true);
					}
				}
			}
			catch (IllegalStateException ex3) {
				((Throwable)ex3).printStackTrace();
			}
		}
	}
	
	public final void onFinished() {
		if (this.listener != null) {
			this.listener.onFinished();
		}
	}
	
	public final void onAudioData(final int type, final byte[] data, final String contentType, final Player player) {
		this.setDisplayState(4);
		this.contentType = contentType;
		if (this.listener != null) {
			this.listener.onAudioData(type, data, contentType, player);
		}
	}
	
	/**
	 * paused moves to state 10; otherwise this screen stops listening to the player and hides its
	 * video. Both paths drop video control, preview and content type and set sizes to -1 before
	 * the listener hears of it.
	 */
	public final void onPlayerPaused(final int type, final Player player, final boolean paused) {
		if (paused) {
			this.setDisplayState(10);
		}
		else {
			if (player != null) {
				player.removePlayerListener((PlayerListener)this);
			}
			this.hideVideo(type);
		}
		this.videoControl = null;
		this.previewImage = null;
		this.contentType = null;
		this.videoHeight = -1;
		this.videoWidth = -1;
		((Component)this).refresh();
		if (this.listener != null) {
			this.listener.onPlayerPaused(type, player, paused);
		}
	}
	
	/**
	 * Status 0 always refreshes; statuses 1 and 2 refresh only while mediaState is 0.
	 */
	public final void onStatus(final int status) {
		if (status == 0) {
			((Component)this).refresh();
		}
		else if ((status == 1 || status == 2) && this.mediaState == 0) {
			((Component)this).refresh();
		}
	}
	
	/**
	 * Skipped after onAbort so errors raised while closing never reach the listener; onMemoryError
	 * has no such gate.
	 */
	public final void onMediaError(final MediaException ex) {
		new StringBuffer().append(((Throwable)ex).getMessage()).append(" ").append(ex.getClass()).toString();
		if (!this.finished) {
			this.setDisplayState(6);
			if (this.listener != null) {
				this.listener.onMediaError(ex);
			}
		}
	}
	
	public final void onSecurityError(final SecurityException ex) {
		new StringBuffer().append(((Throwable)ex).getMessage()).append(" ").append(ex.getClass()).toString();
		if (!this.finished) {
			this.setDisplayState(6);
			if (this.listener != null) {
				this.listener.onSecurityError(ex);
			}
		}
	}
	
	public final void onIoError(final IOException ex) {
		if (!this.finished) {
			this.setDisplayState(6);
			if (this.listener != null) {
				this.listener.onIoError(ex);
			}
		}
	}
	
	public final void onMemoryError(final OutOfMemoryError outOfMemoryError) {
		this.setDisplayState(11);
		if (this.listener != null) {
			this.listener.onMemoryError(outOfMemoryError);
		}
	}
	
	public final void onPlaybackState(final int type, final Player player, final boolean paused) {
		// Attaching here is what lets playerUpdate receive this player's events.
		player.addPlayerListener((PlayerListener)this);
		if (this.listener != null) {
			this.listener.onPlaybackState(type, player, paused);
		}
	}
	
	public final void onCapture() {
		this.hideVideo(this.mediaState);
		this.setDisplayState(4);
		DeviceCapabilities.capture();
	}
	
	private void setDisplayState(final int displayState) {
		this.displayState = displayState;
		((Component)this).refresh();
	}
	
	/**
	 * finished is set before close so error callbacks raised by closing are ignored.
	 */
	public final void onAbort() {
		this.finished = true;
		this.setDisplayState(9);
		DeviceCapabilities.close();
	}
	
	/**
	 * Events from any player other than the current one are dropped. The listener must also be a
	 * PlayerListener, otherwise the cast throws and the catch ends handling of that event. started
	 * maps to state 2 when recording, else 4 for mode 2 and 7 for modes 1 and 0.
	 */
	public final void playerUpdate(final Player player, final String event, final Object eventData) {
		try {
			if (player != DeviceCapabilities.getPlayer()) {
				return;
			}
			if (this.listener != null) {
				((PlayerListener)this.listener).playerUpdate(player, event, eventData);
			}
			if ("started".equals(event)) {
				if (this.mediaState == 2) {
					if (this.recording) {
						this.setDisplayState(2);
					}
					else {
						this.setDisplayState(4);
					}
				}
				else if (this.mediaState == 1) {
					if (this.recording) {
						this.setDisplayState(2);
					}
					else {
						this.setDisplayState(7);
					}
				}
				else if (this.mediaState == 0) {
					if (this.recording) {
						this.setDisplayState(2);
					}
					else {
						this.setDisplayState(7);
					}
				}
				// Where the device needs it while recording, a blank full-screen canvas is shown
				// and then the owner's canvas again, which is then repainted at once.
				if (DeviceCapabilities.needsScreenRefresh() && this.recording && (this.mediaState == 2 || this.mediaState == 1)) {
					if (this.fullScreenCanvas == null) {
						(this.fullScreenCanvas = new BlankCanvas()).setFullScreenMode(true);
					}
					Display.getDisplay(this.midlet).setCurrent((Displayable)this.fullScreenCanvas);
					Display.getDisplay(this.midlet).setCurrent(((ItemOwner)((Component)this).getOwner()).canvas);
					((Canvas)((ItemOwner)((Component)this).getOwner()).canvas).serviceRepaints();
				}
			}
			else if ("stopped".equals(event)) {
				if (!this.recording) {
					this.setDisplayState(2);
				}
			}
			else if (event == "endOfMedia") {
				if (this.recording) {
					this.finishRecording();
				}
				else {
					this.setDisplayState(2);
				}
			}
			else if (event == "recordStarted") {
				this.setDisplayState(3);
			}
			else if (event == "recordStopped") {
				// Only finishes a recording that recordStarted moved to state 3.
				if (this.displayState == 3 && this.recording) {
					this.finishRecording();
				}
			}
			else if (event == "sizeChanged" && this.videoControl != null && (this.videoControl.getSourceWidth() != this.videoWidth || this.videoControl.getSourceHeight() != this.videoHeight)) {
				this.videoWidth = this.videoControl.getSourceWidth();
				this.videoHeight = this.videoControl.getSourceHeight();
				this.layoutVideo(this.mediaState, player);
			}
		}
		catch (Exception ex) {
			((Throwable)ex).printStackTrace();
		}
	}
	
	/**
	 * Capture either starts recording (mediaState other than 2: Stop replaces Capture, state 0) or
	 * takes a still via onCapture; Stop swaps back and finishes recording; Back aborts and reports
	 * finished. For mode 2, or mode 1 in video mode 1, the owner's canvas becomes current again.
	 */
	public final void commandAction(final Command command, final Displayable displayable) {
		if (command == this.captureCommand) {
			((Displayable)this.cameraForm).removeCommand(this.captureCommand);
			if (this.mediaState != 2) {
				((Displayable)this.cameraForm).addCommand(this.stopCommand);
				this.setDisplayState(0);
				DeviceCapabilities.startRecording();
				return;
			}
			this.onCapture();
			if (this.mediaState == 2 || (this.mediaState == 1 && this.videoMode == 1)) {
				final CommandAction canvas = ((ItemOwner)((Component)this).getOwner()).canvas;
				Display.getDisplay(this.midlet).setCurrent(canvas);
				((Component)this).refresh();
			}
			return;
		}
		else {
			if (command == this.stopCommand) {
				((Displayable)this.cameraForm).removeCommand(this.stopCommand);
				((Displayable)this.cameraForm).addCommand(this.captureCommand);
				this.finishRecording();
				if (this.mediaState == 2 || (this.mediaState == 1 && this.videoMode == 1)) {
					Display.getDisplay(this.midlet).setCurrent(((ItemOwner)((Component)this).getOwner()).canvas);
					((Component)this).refresh();
				}
				return;
			}
			if (command == this.backCommand) {
				if (this.mediaState == 2 || (this.mediaState == 1 && this.videoMode == 1)) {
					Display.getDisplay(this.midlet).setCurrent(((ItemOwner)((Component)this).getOwner()).canvas);
					((Component)this).refresh();
				}
				this.onAbort();
				this.onFinished();
			}
			return;
		}
	}
}
