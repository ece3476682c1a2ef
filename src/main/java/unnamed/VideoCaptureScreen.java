/*
 * Canvas component that shows camera or playback video and relays MediaCapture callbacks to an
 * optional listener. Callbacks and commands move a numeric state through setState, which repaints
 * on every change. layoutVideo binds the player's VideoControl and sizes it according to the
 * display mode and capture mode. When recording in display mode 1, it shows a separate Form whose
 * commands drive capture through commandAction. The constructor registers with MediaCapture, so
 * callbacks can arrive before setMode is called.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

public final class VideoCaptureScreen extends Component implements
		CommandListener, PlayerListener, PlayerCallbacks {

	/**
	 * Static, so one value is shared by every instance; setMode overwrites it.
	 */
	public static boolean recording;

	public Image snapshot;

	/**
	 * Last value passed to setState. playerUpdate reads it so that RECORD_STOPPED finishes
	 * recording only when the state is 3.
	 */
	public int state;
	public PathEntry pendingTaskA;
	public PathEntry pendingTaskB;
	public PlayerCallbacks listener;
	public int captureMode;

	private VideoControl videoControl;
	private Form cameraForm;
	private MIDlet midlet;
	private Command captureCommand = new Command("Capture PIC", Command.OK, 1);
	private Command stopCommand = new Command("Stop", Command.OK, 1);
	private Command backCommand = new Command("Back", Command.BACK, 1);
	public int videoWidth;
	public int videoHeight;

	private Canvas fullScreenCanvas;
	public ImageComponent mediaHandler;
	public int dataLength;
	private int playerEvent;
	private Player player;
	/**
	 * Set by cancel and cleared by setMode. While it is set, media, security and IO errors neither
	 * change the state nor reach the listener.
	 */
	private boolean errorReported = false;
	/**
	 * Picks the branch in layoutVideo: 1 uses a Form, 2 goes full screen, and 5, 6 and 7 size the
	 * video. Mode 4 makes onContentChanged re-lay out MediaCapture's player.
	 */
	private int displayMode;

	public VideoCaptureScreen(MIDlet aMidlet, int mode) {
		super();
		super.background = GlobalRef.instance.getInfo();
		this.displayMode = mode;
		this.midlet = aMidlet;
		MediaCapture.addListener(this);
	}

	protected final void onHide() {
		releaseListeners();
		super.onHide();
	}

	public final void saveData(int aCaptureMode, byte[] bytes, String mimeType) {
		// Playback starts with recording false, so the STARTED and END_OF_MEDIA handling in
		// playerUpdate takes its non-recording branches.
		setMode(aCaptureMode, false);

		MediaCapture.playData(aCaptureMode, bytes, mimeType);
		dataLength = bytes.length;
	}

	public final void setMode(int aCaptureMode, boolean aRecording) {
		// Clears the error flag and the previous snapshot so a new session starts fresh.
		setState(1);
		errorReported = false;
		snapshot = null;
		captureMode = aCaptureMode;
		recording = aRecording;
	}

	/**
	 * Sets state 4 before asking MediaCapture to stop, so the RECORD_STOPPED check in playerUpdate
	 * no longer sees state 3.
	 */
	private void finishRecording() {
		setState(4);
		MediaCapture.stopRecord();

	}

	/**
	 * Refreshes the viewport size and lays out the video again.
	 */

	protected final void onContentChanged() {
		// The first re-layout runs before width and height are refreshed below. The second uses
		// the new size with the last event and player stored by layoutVideo.
		if (MediaCapture.getPlayer() != null) {
			if (displayMode == 4) {
				try {
					if (laidOut)
						layoutVideo(captureMode, MediaCapture.getPlayer());
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
		}
		// The viewport size must be current before the second layoutVideo call, because the
		// centring and fitting arithmetic reads it.
		width = display.getWidth();
		height = display.getHeight();
		if (player != null && player.getState() != Player.CLOSED) {
			try {
				layoutVideo(playerEvent, this.player);
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
		super.onContentChanged();
	}

	/**
	 * Remembers the event and player so onContentChanged can repeat the layout. Only event 1, or
	 * event 2 with a player, binds and positions the video; other values just store.
	 */
	public final void layoutVideo(int event, Player player)
			throws MediaException {
		this.playerEvent = event;
		this.player = player;

		if (event == 1
				|| (event == 2 && player != null)) {
			videoControl = (VideoControl) player
					.getControl("VideoControl");
			videoHeight = videoControl.getSourceHeight();
			videoWidth = videoControl.getSourceWidth();
			// Fall back to 176x144 when the source size is unknown
			if (videoHeight <= 1 || videoWidth <= 1) {
				// While recording, an unknown source size is kept as reported rather than
				// replaced.
				if (!recording) {
					videoWidth = 176;
					videoHeight = 144;
				}
			}

			int origHeight = videoHeight;
			int origWidth = videoWidth;
			int actualVideoW = videoWidth;
			int actualVideoH = videoHeight;

			try {

				// Sums the offsets of this component and every ancestor. setDisplayLocation needs
				// canvas coordinates, not parent-relative ones.
				int absoluteX = 0;
				int absoluteY = 0;
				Component parent = this;
				while (parent != null) {
					absoluteX += parent.getX();
					absoluteY += parent.getY();
					parent = parent.getParent();
				}

				// This mode hands the video to a Form item with Capture and Back commands. It
				// returns before the direct-video sizing, so none of the steps below apply.
				if (recording && displayMode == 1) {
					Item v = (Item) videoControl.initDisplayMode(
							VideoControl.USE_GUI_PRIMITIVE, null);

					cameraForm = new Form("Camera");
					cameraForm.addCommand(captureCommand);
					cameraForm.addCommand(backCommand);
					cameraForm.append(v);
					cameraForm.setCommandListener(this);
					Display.getDisplay(midlet).setCurrent(cameraForm);

					videoControl.setVisible(true);
					return;
				}

				try {
					// A failure here is printed and layout continues with the control as it is.
					videoControl.initDisplayMode(
							VideoControl.USE_DIRECT_VIDEO,
							getDisplay().listener);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (recording
						&& displayMode == 2) {

					videoControl.setDisplayFullScreen(true);

					// Fit the video to the full width
				} else if (recording
						&& (displayMode == 6 || (displayMode == 7 && captureMode == 1))) {

					// For a width of 240, captureMode 2 gives 240x180 (4:3), and other modes give
					// 240x196.
					if (captureMode == 2) {
						actualVideoW = width;
						actualVideoH = width * 75 / 100;
					} else {
						actualVideoW = width;
						actualVideoH = width * 90 / 110;
					}
					
					// Height is 80% of the viewport, width 75% of that
				} else if (recording
						&& (displayMode == 5 || (displayMode == 7 && captureMode == 2))) {
					// For a height of 320, this gives 256 high by 192 wide.
					actualVideoH = (int) (height * 0.8);
					actualVideoW = actualVideoH * 75 / 100;
				} 

				// Limit drawing area to viewport
				if (actualVideoH > height || actualVideoW > width) {
					// Scales by whichever side overflows more, using integer percentages. For
					// example, 176x200 in a 240x160 viewport gives a height ratio of 125 against a
					// width ratio of 73. The width becomes 176*100/125 = 140 and the height
					// becomes 160.
					if (actualVideoH * 100 / height > actualVideoW * 100 / width) {
						actualVideoW = actualVideoW * 100
								/ ((actualVideoH * 100) / height);
						actualVideoH = height;
					} else {
						actualVideoH = actualVideoH * 100
								/ ((actualVideoW * 100) / width);
						actualVideoW = width;
					}
				}

				// Check if size has changed
				final boolean changedSize = videoWidth != origWidth
						|| videoHeight != origHeight;
				if (!changedSize) {
					// Full-screen recording in mode 2 was already sized by setDisplayFullScreen,
					// so location and size are not set again.
					if (!recording || displayMode != 2) {
						try {
							// Centres the video: x = absoluteX + width/2 - actualVideoW/2, and
							// likewise for y.
							videoControl.setDisplayLocation(absoluteX + width
									/ 2 - actualVideoW / 2, absoluteY + height
									/ 2 - actualVideoH / 2);
							videoControl.setDisplaySize(actualVideoW,
									actualVideoH);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					videoControl.setVisible(true);

				}

			} catch (IllegalStateException e) {
				e.printStackTrace();

			}

		}
	}

	public final void onPlayerReady() {
		if (listener != null)
			listener.onPlayerReady();
	}

	public final void onPlayerData(int captureMode, byte[] bytes,
			String mimeType, Player player) {
		// The state is set to 4 before the listener sees the data.
		setState(4);
		if (listener != null)
			listener.onPlayerData(captureMode, bytes, mimeType, player);
	}

	public final void onPlayerEvent(int event, Player player, boolean available) {
		// When available, the state becomes 10; otherwise this screen stops listening to that
		// player.
		if (available)
			setState(10);
		else if (player != null)
			player.removePlayerListener(this);

		// With the control cleared, SIZE_CHANGED is ignored until layoutVideo binds a new one. The
		// -1 sizes force the next comparison to differ.
		videoControl = null;
		snapshot = null;

		videoHeight = -1;
		videoWidth = -1;

		repaint();

		if (listener != null)
			listener.onPlayerEvent(event, player, available);
	}

	/**
	 * Status 0 always repaints; status 1 or 2 repaints only in captureMode 0.
	 */
	public final void onPlayerStatus(int status) {
		if (status == 0)
			repaint();
		else if (status == 1 || status == 2)
			if (captureMode == 0)
				repaint();

	}

	public final void onMediaError(MediaException e) {
		String s = e.getMessage() + " " + e.getClass();
		if (!errorReported) {
			setState(6);
			if (listener != null)
				listener.onMediaError(e);
		}
	}

	public final void onSecurityError(SecurityException e) {
		String s = e.getMessage() + " " + e.getClass();
		if (!errorReported) {
			setState(6);
			if (listener != null)
				listener.onSecurityError(e);
		}
	}

	public final void onIoError(IOException e) {
		if (!errorReported) {
			setState(6);
			if (listener != null)
				listener.onIoError(e);
		}
	}

	public final void onMemoryError(OutOfMemoryError e) {
		// Memory errors are not gated by errorReported, so they always set state 11 and reach the
		// listener.
		setState(11);
		if (listener != null)
			listener.onMemoryError(e);
	}

	public final void onPlayerState(int event, Player player, boolean available) {
		// Registering here is what routes later player events into playerUpdate.
		player.addPlayerListener(this);
		if (listener != null)
			listener.onPlayerState(event, player, available);
	}

	public final void stopRecording() {
		setState(4);
		// Takes a snapshot rather than calling stopRecord.
		MediaCapture.takeSnapshot();
	}

	private void setState(int playerState) {
		state = playerState;
		repaint();
	}

	public final void cancel() {
		// Set before releasing, so error callbacks that arrive afterwards are ignored until
		// setMode runs again.
		errorReported = true;
		setState(9);
		MediaCapture.release();
	}

	public final void playerUpdate(Player player, String s, Object obj) {
		try {
			// Events from any player other than MediaCapture's current one are dropped. The
			// listener sees each event before this screen changes its state.
			if (player != MediaCapture.getPlayer()) {
				return;
			}
			if (listener != null) {
				listener.playerUpdate(player, s, obj);
			}
			if (PlayerListener.STARTED.equals(s)) {
				// While recording, every known capture mode moves to state 2. Otherwise mode 2
				// goes to 4 and modes 1 and 0 go to 7; any other mode leaves the state unchanged.
				if (captureMode == 2) {
					if (recording) {
						setState(2);
					} else {
						setState(4);
					}
				} else if (captureMode == 1) {
					if (recording) {
						setState(2);
					} else {
						setState(7);
					}
				} else if (captureMode == 0) {
					if (recording) {
						setState(2);
					} else {
						setState(7);
					}
				}

				// Switch to a full-screen canvas and back to the main canvas
				if (MediaCapture.isSonyEricsson() && recording
						&& (captureMode == 2
						|| captureMode == 1)) {

					if (fullScreenCanvas == null) {
						fullScreenCanvas = new BlackCanvas();
						fullScreenCanvas.setFullScreenMode(true);
					}
					Display.getDisplay(midlet).setCurrent(fullScreenCanvas);
					Display.getDisplay(midlet).setCurrent(
							getDisplay().listener);
					getDisplay().listener
							.serviceRepaints();
				}
			} else if (PlayerListener.STOPPED.equals(s)) {
				// A stop while recording leaves the state untouched; only a non-recording stop
				// sets state 2.
				if (this.recording) {
				} else {
					setState(2);
				}
			} else if (PlayerListener.END_OF_MEDIA.equals(s)) {
				if (this.recording) {
					finishRecording();
				} else {
					setState(2);
				}
			} else if (PlayerListener.RECORD_STARTED.equals(s)) {
				setState(3);
			} else if (PlayerListener.RECORD_STOPPED.equals(s)) {
				// Requires the state 3 set by RECORD_STARTED. Because finishRecording then sets 4,
				// a repeated RECORD_STOPPED does nothing.
				if (state == 3 && this.recording) {
					finishRecording();
				}
			} else if (PlayerListener.SIZE_CHANGED.equals(s)) {
				// A change in either the source width or height re-lays out the video.
				if (this.videoControl != null
						&& (videoControl.getSourceWidth() != videoWidth
						|| videoControl.getSourceHeight() != videoHeight)) {
					// The new source size is stored before the re-layout so later comparisons use
					// it.
					videoWidth = videoControl.getSourceWidth();
					videoHeight = videoControl.getSourceHeight();
					layoutVideo(captureMode, player);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void commandAction(Command command, Displayable displayble) {
		// Capture removes its own command first. Mode 2 then takes a snapshot and returns to the
		// main canvas; other modes swap in Stop, set state 0 and start recording.
		if (command == captureCommand) {
			cameraForm.removeCommand(captureCommand);

			if (captureMode == 2) {
				stopRecording();

				// Return back to original layout
				if (captureMode == 2
						|| (captureMode == 1 && displayMode == 1)) {

					Display.getDisplay(midlet).setCurrent(
							getDisplay().listener);
					repaint();
				}

			} else {
				cameraForm.addCommand(stopCommand);
				setState(0);
				MediaCapture.startRecord();
			}
		} else if (command == stopCommand) {

			// Restores the Capture command so the form can record again, then finishes the
			// recording.
			cameraForm.removeCommand(stopCommand);
			cameraForm.addCommand(captureCommand);

			finishRecording();

			// Return back to original layout
			if (captureMode == 2
					|| (captureMode == 1 && displayMode == 1)) {

				Display.getDisplay(midlet).setCurrent(
						getDisplay().listener);
				repaint();
			}

		} else if (command == backCommand) {

			// Back detaches child components, returns to the main canvas, then cancels.
			// onPlayerReady runs last so the listener is notified after the release.
			releaseListeners();

			if (captureMode == 2
					|| (captureMode == 1 && displayMode == 1)) {

				Display.getDisplay(midlet).setCurrent(
						getDisplay().listener);
				repaint();
			}

			cancel();
			onPlayerReady();
		}
	}

	/**
	 * Each child is removed only if its field is set. The fields themselves keep their references.
	 */
	public final void releaseListeners() {
		if (mediaHandler != null) {
			removeChild(mediaHandler);
		}
		if (pendingTaskA != null) {
			removeChild(pendingTaskA);
		}

		if (pendingTaskB != null) {
			removeChild(pendingTaskB);
		}
	}

}
