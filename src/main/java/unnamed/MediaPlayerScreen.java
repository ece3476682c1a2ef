/*
 * Hosts a VideoCaptureScreen in its first child and drives the soft keys during capture. The
 * overlay CommandMenu shows cancel, capture or accept depending on player events. Data that is
 * captured or handed in is kept in imageData and mimeType. Accept pops panels and passes that data
 * to the DataCallback set through handleEvent; cancel stops the form and pops panels.
 * onPlayerState turns an ImageControl buffer into a snapshot shown with size labels, then restarts
 * playback through MediaCapture. Errors reach the callback with a numeric code, except memory
 * errors, which raise an alert.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class MediaPlayerScreen extends MediaTransfer implements ResponseListener, PlayerCallbacks {

	private VideoCaptureScreen form;
	private CommandMenu menu;
	private CommandMenus strings;
	private MainController app;
	DataCallback resultListener;

	byte[] imageData;
	String mimeType;
	private Command leftCommand;

	/**
	 * "portrait" maps to 5, "port_land" to 7 and "primitive" to 1; anything else, null included,
	 * gives 6. Any exception during setup is printed and swallowed, leaving later fields null.
	 */
	public MediaPlayerScreen(MidletHolder midlet, MainController app, String viewMode) {
		int mode = 6;
		if ("portrait".equals(viewMode))
			mode = 5;
		else if ("port_land".equals(viewMode))
			mode = 7;
		else if ("primitive".equals(viewMode))
			mode = 1;

		try {
			this.app = app;
			menu = new CommandMenu();
			this.setOverlay(menu);
			strings = app.getMenuScreen();
			MIDlet m = midlet.midlet;
			form = new VideoCaptureScreen(m, mode);
			// Points the form's callbacks back at this screen.
			form.listener = this;
			form.setColor(7, -1);
			form.setFocusable(true);
			this.getChild(0, false).setNavigator(new FormLayout());
			this.getChild(0, false).setGap(0, 0);
			this.getChild(0, false).appendChild(form);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onConnected() {
		updateCommands(null, strings.cancelCommand);
	}

	/**
	 * Must run before accept or any security, media or I/O error. Those paths call resultListener
	 * without a null check.
	 */
	public void handleEvent(DataCallback resultListener) {
		this.resultListener = resultListener;
	}

	public void onDisconnected() {
		updateCommands(null, strings.cancelCommand);
		form.setMode(2, true);
		MediaCapture.startRecording();
	}

	public void sendFile(byte[] dataToSend, String mimeType) {
		sendFileChunked(dataToSend, mimeType, false);
	}

	/**
	 * With a preview, the data is kept and accept is offered. Without one, the data is not stored
	 * and only cancel shows. The form receives the data as type 2 either way.
	 */
	public void sendFileChunked(byte[] dataToSend, String mimeType,
			boolean displayPreview) {
		if (displayPreview) {
			imageData = dataToSend;
			this.mimeType = mimeType;
			updateCommands(strings.acceptCommand, strings.cancelCommand);
		} else {
			updateCommands(null, strings.cancelCommand);
		}

		form.saveData(2, dataToSend, mimeType);
	}

	/**
	 * Checked in order: cancel, then capture, then accept. Capture matches either the capture
	 * command itself or an event whose y is 8 while the left soft key holds capture.
	 */
	public void onResponse(CommandState e) {
		if (e.command == strings.cancelCommand) {
			form.cancel();
			app.popPanels();
		} else if (e.command == strings.captureCommand
				|| ((e.y == 8) && leftCommand == strings.captureCommand)) {
			form.stopRecording();
		} else if (e.command == strings.acceptCommand) {
			// stop playback
			form.cancel();
			app.popPanels();

			// Panels are popped before the callback receives the last stored data.
			resultListener.onData(imageData, mimeType);
		}
	}

	private void updateCommands(Command left, Command right) {
		// Remembered so onResponse can tell when the left key is capture; a null argument clears
		// it.
		leftCommand = left;
		menu.bindLeftCommand(left);
		menu.bindRightCommand(right);
		this.repaint();
	}

	public void onPlayerStatus(int status) {
	}

	/**
	 * A null message becomes an empty string; the error is reported with code 3.
	 */
	public void onSecurityError(SecurityException securityException) {
		final String message = securityException.getMessage() != null ? securityException
				.getMessage()
				: ""; //$NON-NLS-1$
		resultListener.onError(3, message);
		updateCommands(null, strings.cancelCommand);
	}

	/**
	 * Reported with code 2. Unlike the other handlers, a null message is passed on as null.
	 */
	public void onMediaError(MediaException mediaException) {
		final String message = mediaException.getMessage() != null ? mediaException
				.getMessage()
				: null;
		resultListener.onError(2, message);
		updateCommands(null, strings.cancelCommand);
	}

	/**
	 * Only shows an alert; the result callback is not told.
	 */
	public void onMemoryError(OutOfMemoryError oom) {
		updateCommands(null, strings.cancelCommand);
		AlertDialogs.showAlert(
				Translations.translate("msgTooLarge"), //$NON-NLS-1$
				"\n\n" + Translations.translateWithOne("msgNoMemoryToStore", "Chatterbox")); //$NON-NLS-1$
	}

	/**
	 * Reported with code 2 and an empty string for a null message. The soft keys are left
	 * unchanged.
	 */
	public void onIoError(IOException ioe) {
		final String message = ioe.getMessage() != null ? ioe.getMessage() : ""; //$NON-NLS-1$
		resultListener.onError(2, message);
	}

	/**
	 * Stores the new data and mime type and offers accept, so accept later returns this data.
	 */
	public void onPlayerData(int type, byte[] data, String mimeType, Player player) {
		form.saveData(type, data, mimeType);
		updateCommands(strings.acceptCommand, strings.cancelCommand);
		imageData = data;
		this.mimeType = mimeType;
	}

	/**
	 * In capture mode 2 while recording, and in mode 1, the video is laid out again. In mode 2
	 * when not recording, the player's ImageControl buffer is decoded into a snapshot. Failures
	 * inside go to the form's own error handlers, and only failures outside them reach this
	 * screen's onMediaError.
	 */
	public void onPlayerState(int state, Player player, boolean vis) {
		try {
			final VideoCaptureScreen screen = form;
			final Player current = MediaCapture.getPlayer();
			try {
				if (screen.captureMode == 2) {
					if (VideoCaptureScreen.recording) {
						screen.layoutVideo(screen.captureMode, current);
					} else {
						final Controllable controllable = current;
						if (controllable != null) {
							final ControlBuffer control = (ControlBuffer) controllable.getControl("ImageControl");
							if (control != null) {
								final byte[] data = control.data;
								final Image image = Image.createImage(data, 0, data.length);
								if (image == null) {
									throw new OutOfMemoryError("image too big");
								}
								// show the snapshot with its size
								if (controllable == MediaCapture.getPlayer()) {
									screen.snapshot = image;
									screen.removeAll();
									// The first label shows pixel size, e.g. "640x480"; the second
									// shows the form's data length through a translation.
									String sizeA = image.getWidth() + "x" + image.getHeight();
									String sizeB = Translations.translateWithOne("imageSizeDisplay", String.valueOf(screen.dataLength));
									screen.pendingTaskA = new PathEntry(sizeA, false);
									screen.pendingTaskB = new PathEntry(sizeB, false);
									screen.pendingTaskA.setColor(6, 0xffffff);
									screen.pendingTaskA.setColor(7, 0);
									screen.pendingTaskB.setColor(6, 0xffffff);
									screen.pendingTaskB.setColor(7, 0);
									screen.pendingTaskA.setFocusable(false);
									screen.pendingTaskB.setFocusable(false);
									screen.mediaHandler = new ImageComponent(image);
									screen.appendChild(screen.pendingTaskA);
									screen.appendChild(screen.pendingTaskB);
									screen.insertChild(screen.mediaHandler, 100);
									screen.setFocus(screen.mediaHandler);
									screen.validate();
								}
								screen.videoHeight = image.getHeight();
								screen.videoWidth = image.getWidth();
							}
							// Repaints whenever the form holds a snapshot, including one kept from
							// an earlier call.
							if (screen.snapshot != null) {
								System.gc();
								screen.repaint();
							}
						}
					}
				} else if (screen.captureMode == 1) {
					screen.layoutVideo(screen.captureMode, current);
				}
			} catch (Exception ex) {
				screen.onMediaError(new MediaException(ex.getMessage()));
			} catch (OutOfMemoryError oom) {
				screen.onMemoryError(new OutOfMemoryError("Image too big.\n" + oom.getMessage()));
			}

			// start view again
			MediaCapture.startPlayback();
		} catch (Exception ex) {
			ex.printStackTrace();
			this.onMediaError(new MediaException(ex.getMessage()));
		}
	}

	public void onPlayerReady() {
		app.popPanels();
	}

	public void playerUpdate(Player player, String event, Object eventData) {
		// "started" offers capture only while recording, "deviceUnavailable" leaves only cancel,
		// and other events are ignored.
		if ("started".equals(event)) { //$NON-NLS-1$
			if (VideoCaptureScreen.recording)
				updateCommands(strings.captureCommand, strings.cancelCommand);
		} else if ("deviceUnavailable".equals(event)) //$NON-NLS-1$
			updateCommands(null, strings.cancelCommand);
	}

	public void onPlayerEvent(int event, Player player, boolean removed) {
		// Detaches this screen from the player unless the event says it was already removed.
		if (!removed && player != null)
			player.removePlayerListener(this);
	}
}
