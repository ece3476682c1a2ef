/*
 * Runs camera and microphone capture, and playback of in-memory media, on one background worker
 * thread driven by integer command codes. Static entry points such as startRecording, playData,
 * takeSnapshot, startRecord and stopRecord add codes to the current worker's queue, and run()
 * handles them in order through a JSR-135 Player. Much of the state is static and shared with
 * callers, including the attached player, the source index, the recording flag and the media
 * bytes. Listeners get state, data and error callbacks. reset hands the old player to a
 * MediaStopper thread and clears instance, which ends the old loop, so a player must be created by
 * code 3 or 7 before the codes that use it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

public final class MediaCapture extends Thread implements PlayerListener {

	/**
	 * Locator per source index 0 to 2, filled by the static block; code 3 opens
	 * locators[sourceIndex].
	 */
	private static final String[] locators = new String[3];

	private Player currentPlayer;

	/**
	 * Source index given to the ensureThread call that created this worker; attachPlayer reports
	 * the player under it.
	 */
	private int channel;

	/**
	 * FIFO of Integer command codes, filled by post and drained by run.
	 */
	private Vector commands;

	private VideoControl videoControl;

	private RecordControl recordControl;

	private HttpConnection connection;

	private InputStream inputStream;

	private static String snapshotEncoding;

	/**
	 * When set, the encoding chosen for snapshots is null, which makes getSnapshot use the device
	 * default.
	 */
	private static boolean snapshotDisabled;

	private MediaStopper worker;

	/**
	 * The one live worker; run loops only while this equals the running thread, so clearing or
	 * replacing it stops the old loop.
	 */
	private static MediaCapture instance;

	private static Vector listeners;

	/**
	 * Selects the locator and the player type; 2 makes codes 6 and 7 build a StreamPlayer instead
	 * of a Manager player.
	 */
	private static int sourceIndex;

	private static String mediaType;

	private static byte[] mediaData;

	private static Player player;

	private static ByteArrayOutputStream recordBuffer;

	private static boolean recording;

	private static ProgressThread stateTracker;

	public static void disableSnapshots() {
		snapshotDisabled = true;
	}

	/**
	 * Only indices 0 to 2 are valid; an out-of-range index becomes an IllegalArgumentException.
	 */
	public static void setLocator(int index, String locator) {
		try {
			locators[index] = locator;
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException();
		}
	}

	public MediaCapture() {
		commands = new Vector();
		worker = null;
	}

	/** The device says it can record video ("supports.video.capture" is true in any case). */
	public static boolean isVideoCaptureSupported() {
		String value = System.getProperty("supports.video.capture");
		return value != null && "true".equals(value.toLowerCase());
	}

	/** The device says it can record sound ("supports.audio.capture" is true in any case). */
	public static boolean isAudioCaptureSupported() {
		String value = System.getProperty("supports.audio.capture");
		return value != null && "true".equals(value.toLowerCase());
	}

	/**
	 * True when the video capture property is "true". Otherwise it is true only if the snapshot
	 * encodings property mentions jpg or jpeg, ignoring case; for example "encoding=png
	 * encoding=JPEG" gives true.
	 */
	public static boolean supportsSnapshot() {
		String value;
		String lower;

		if ((value = System.getProperty("supports.video.capture")) != null && value.toLowerCase().equals("true")) {
			return true;
		}

		if ((value = System.getProperty("video.snapshot.encodings")) == null || value.length() == 0) {
			return false;
		}

		boolean hasJpg = (lower = value.toLowerCase()).indexOf("jpg") != -1;
		boolean hasJpeg = lower.indexOf("jpeg") != -1;
		boolean supported = hasJpg || hasJpeg;
		(new StringBuffer()).append("supports snapshot (!JSR135) = ").append(supported).toString();

		return supported;
	}

	/**
	 * Returns false only while VideoCaptureScreen is recording, the source is 1 or 2, and the
	 * attached player is STARTED.
	 */
	public static boolean isAvailable() {
		if (VideoCaptureScreen.recording && (sourceIndex == 1 || sourceIndex == 2) && player != null && player.getState() == Player.STARTED) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks for a vendor name in the platform property or the presence of either spelling of that
	 * vendor's IMEI property.
	 */
	public static boolean isSonyEricsson() {
		String platform;

		if ((platform = System.getProperty("microedition.platform")) != null) {

			platform = platform.toLowerCase();

		} else {

			platform = "";

		}

		if (!((platform.indexOf("sonyericsson") != -1) || System.getProperty("com.sonyericsson.IMEI") != null || System.getProperty("com.sonyericsson.imei") != null)) {

			return false;

		} else {

			return true;

		}
	}

	/**
	 * reset comes first so that the old session is handed off and a new worker is created with
	 * channel 2; code 3 then builds the capture player.
	 */
	public static void startRecording() {
		reset(false);
		recording = true;
		sourceIndex = 2;
		ensureThread(2);
		post(3);
	}

	/**
	 * Code 7 plays the given bytes as the given MIME type; source 2 uses StreamPlayer.
	 */
	public static void playData(int source, byte[] data, String mime) {
		reset(false);
		ensureThread(source);
		recording = false;
		sourceIndex = source;
		mediaData = data;
		mediaType = mime;
		post(7);
	}

	/**
	 * Does nothing if a worker exists, so that worker's channel stays as it was first set.
	 */
	private static void ensureThread(int i) {
		if (instance == null) {
			MediaCapture created = new MediaCapture();
			instance = created;


			Thread thread = created;

			created.channel = i;
			thread.start();
		}
	}

	static {
		// Static initializers run in textual order, so the locators array already exists here: 0
		// is audio capture, 1 and 2 are video capture.
		listeners = new Vector();
		stateTracker = new ProgressThread();

		setLocator(1, "capture://video");

		setLocator(0, "capture://audio");

		setLocator(2, "capture://video");
	}

	/**
	 * Records the new player and source as the shared state and adds this worker as the player's
	 * listener. Each registered callback then gets the source, the player and the recording flag.
	 */
	private static void attachPlayer(int source, Player newPlayer) {
		ensureThread(source);
		stateTracker.resetState();
		sourceIndex = source;
		player = newPlayer;
		newPlayer.addPlayerListener(instance);

		if (player == newPlayer) {

			for (int j = 0; j < listeners.size(); j++) {
				((PlayerCallbacks) listeners.elementAt(j)).onPlayerState(sourceIndex, newPlayer, recording);
			}

		}
	}

	public static void addListener(PlayerCallbacks callbacks) {
		listeners.addElement(callbacks);
	}

	public static Player getPlayer() {
		return player;
	}

	public static void takeSnapshot() {
		post(0);
	}

	public static void startPlayback() {
		post(4);
	}

	public static void startRecord() {
		post(1);
	}

	public static void stopRecord() {
		post(2);
	}

	public static void release() {
		reset(true);
	}

	/**
	 * Codes posted while no worker exists are dropped. notify is called under the worker's monitor
	 * so that a wait in run wakes.
	 */
	private static void post(int i) {
		if (instance != null) {
			MediaCapture capture = instance;
			capture.commands.addElement(new Integer(i));

			synchronized (capture) {
				capture.notify();
			}
		}
	}

	/**
	 * Queued commands are discarded. The old player, stream and connection go to a MediaStopper
	 * thread, so they are released off the caller's thread. Clearing instance makes the old run
	 * loop exit.
	 */
	private static void reset(boolean release) {
		if (instance != null) {
			MediaCapture capture = instance;
			if (capture.commands != null) {
				capture.commands.removeAllElements();
			}

			if (capture.currentPlayer != null) {
				capture.currentPlayer.removePlayerListener(capture);
			}

			capture.worker = new MediaStopper(capture.currentPlayer, capture.videoControl, capture.channel, release, capture.inputStream, capture.connection, capture);
			capture.worker.start();
		}

		// instance is cleared even when there was no worker, and the tracker is reset so the next
		// session starts clean.
		instance = null;
		player = null;
		stateTracker.resetState();
	}

	public final void run() {

		try {

			// The loop exits once reset or release replaces or clears instance.
			while (instance == this) {
				if (commands.size() == 0) {
					synchronized (this) {
						try {
							// Checked again under the lock: a command posted since the check above
							// has already notified, and would not wake this wait.
							if (commands.size() == 0) {
								wait();
							}
						} catch (Exception e) {
							// An interrupted wait ends this worker only if it has been replaced.
							if (instance != this) {
								return;
							}

						}

						// A wake with nothing queued goes back to the loop test, which rechecks
						// instance.
						if (commands.size() == 0) {
							continue;
						}
					}
				}

				int i = ((Integer) commands.elementAt(0)).intValue();
				commands.removeElementAt(0);

				try {
					try {
						// Memory is collected and the thread pauses 100 ms before every command.
						System.gc();

						try {
							Thread.sleep(100L);
						} catch (Exception e) {
						}

						// Codes are 0 snapshot, 1 start recording, 2 stop recording and deliver
						// the bytes, 3 create the capture player, 4 start, 6 download and play, 7
						// play the stored bytes, 9 stop and rewind, 10 stop; 5, 8 and any other
						// code are ignored.
						switch (i) {
						case 0: // '\0'
							byte snapshot[] = null;

							try {
								String encoding;
								// Prefer a JPEG encoding; otherwise use the first one listed.
								pick: {
									if (snapshotDisabled) {
										encoding = null;
									} else {
										String encodings = System.getProperty("video.snapshot.encodings");
										String fallback;

										if (encodings == null) {
											encoding = null;
											break pick;
										}

										// Space-separated tokens are scanned and the first one
										// that contains jpg or jpeg, matched case-sensitively,
										// wins. For "encoding=png encoding=jpeg" the second token
										// is chosen; with no match, the first token is used.
										if (encodings.indexOf(32) > 0) {
											int start = 0;
											int end;
											String token;
											while ((end = encodings.indexOf(' ', start)) != -1) {
												if ((token = encodings.substring(start, end).trim()).indexOf("jpg") != -1 || token.indexOf("jpeg") != -1) {
													encoding = token;
													break pick;
												}

												start = end + 1;
											}

											if ((token = encodings.substring(start).trim()).indexOf("jpg") != -1 || token.indexOf("jpeg") != -1) {
												encoding = token;
												break pick;
											}

											fallback = encodings.substring(0, encodings.indexOf(' '));
										} else {
											fallback = encodings;
										}

										// A bare single value such as "png" becomes
										// "encoding=png".
										if (fallback.indexOf("encoding=") < 0) {
											fallback = (new StringBuffer()).append("encoding=").append(fallback).toString();
										}

										encoding = fallback;
									}
								}

								snapshotEncoding = encoding;
								snapshot = this.videoControl.getSnapshot(snapshotEncoding);

								// A failed memory check takes the OutOfMemoryError path below,
								// which retakes the snapshot with the default encoding.
								if (!MemoryGuard.getInstance().checkMemory()) {
									throw new OutOfMemoryError("Explicitly called by MediaManager on capturing snapshot");
								}
							} catch (IllegalArgumentException e) {
								// Each failure retries once with a null encoding, the platform
								// default; a failure of that retry propagates to the handlers
								// below.
								snapshot = this.videoControl.getSnapshot(null);
							} catch (MediaException e) {
								snapshot = this.videoControl.getSnapshot(null);
							} catch (OutOfMemoryError e) {
								snapshot = this.videoControl.getSnapshot(null);
								System.gc();
							}

							if (snapshot == null) {
								throw new MediaException("Bytes are null");
							}

							// Listeners always get the MIME type image/jpeg for a snapshot,
							// whatever encoding was used.
							for (int k = 0; k < listeners.size(); k++) {
								((PlayerCallbacks) listeners.elementAt(k)).onPlayerData(sourceIndex, snapshot, "image/jpeg", this.currentPlayer);
							}

							continue;

						case 1: // '\001'
							this.recordControl.startRecord();
							continue;

						case 2: // '\002'
							// The recording is stopped and committed before the buffer is read, so
							// the delivered bytes are complete.
							this.recordControl.stopRecord();
							this.recordControl.commit();
							byte recorded[];

							if ((recorded = recordBuffer.toByteArray()) == null) {
								throw new MediaException("Bytes are null");
							}

							for (int l = 0; l < listeners.size(); l++) {
								((PlayerCallbacks) listeners.elementAt(l)).onPlayerData(sourceIndex, recorded, this.recordControl.getContentType(), this.currentPlayer);
							}

							continue;

						case 3: // '\003'
							// realize and then prefetch prepare the player; it is not started
							// until code 4.
							this.currentPlayer = Manager.createPlayer(locators[sourceIndex]);
							this.currentPlayer.realize();
							this.currentPlayer.prefetch();
							System.gc();
							this.videoControl = (VideoControl) this.currentPlayer.getControl("VideoControl");

							// RecordControl is fetched only when recording from source 0 or 1, and
							// its stream is directed into a fresh recordBuffer.
							if (recording && (sourceIndex == 1 || sourceIndex == 0)) {
								this.recordControl = (RecordControl) this.currentPlayer.getControl("RecordControl");

								if (this.recordControl == null) {
									throw new MediaException("Record Control is null");
								}

								recordBuffer = new ByteArrayOutputStream();
								this.recordControl.setRecordStream(recordBuffer);
							}

							attachPlayer(this.channel, this.currentPlayer);
							continue;

						case 4: // '\004'
							// Playback is set to run once; a player that rejects setLoopCount is
							// started anyway.
							if (!recording) {
								try {
									this.currentPlayer.setLoopCount(1);
								} catch (Exception e) {

								}
							}

							this.currentPlayer.start();
							continue;

						case 6: // '\006'
							byte data[] = null;
							int length = 0;

							try {
								this.connection = (HttpConnection) Connector.open(null);
								length = (int) this.connection.getLength();
								int count = 0;
								this.inputStream = this.connection.openInputStream();

								// With a known length the bytes are read into an array of that
								// size; otherwise they are read to end of stream. Either way,
								// listeners get a progress status at byte 0, 1000, 2000 and so on.
								if (length > 0) {
									data = new byte[length];
									for (int pos = 0; pos < data.length; pos++) {
										data[pos] = (byte) this.inputStream.read();
										if (pos % 1000 == 0) {
											for (int k = 0; k < listeners.size(); k++) {
												((PlayerCallbacks) listeners.elementAt(k)).onPlayerStatus(0);
											}

										}

									}

								} else {
									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									int read;

									while ((read = this.inputStream.read()) != -1) {
										stream.write(read);
										count++;
										if (count % 1000 == 0) {
											for (int k = 0; k < listeners.size(); k++) {
												((PlayerCallbacks) listeners.elementAt(k)).onPlayerStatus(0);
											}

										}

									}

									data = stream.toByteArray();

								}

							} finally {
								// The stream and the connection are closed even if reading failed,
								// and close errors are ignored.
								if (this.inputStream != null) {
									try {
										this.inputStream.close();
									} catch (Exception e) {

									}
								}

								if (this.connection != null) {
									try {
										this.connection.close();
									} catch (Exception e) {

									}
								}
							}

							if (sourceIndex == 2) {
								this.currentPlayer = new StreamPlayer(new ByteArrayInputStream(data), mediaType);
							} else {
								this.currentPlayer = Manager.createPlayer(new ByteArrayInputStream(data), mediaType);
							}

							this.currentPlayer.realize();
							this.currentPlayer.prefetch();
							System.gc();
							this.videoControl = (VideoControl) this.currentPlayer.getControl("VideoControl");
							attachPlayer(this.channel, this.currentPlayer);
							continue;

						case 7: // '\007'
							if (sourceIndex == 2) {
								this.currentPlayer = new StreamPlayer(new ByteArrayInputStream(mediaData), mediaType);
							} else {
								this.currentPlayer = Manager.createPlayer(new ByteArrayInputStream(mediaData), mediaType);
							}

							this.currentPlayer.realize();
							this.currentPlayer.prefetch();
							System.gc();
							this.videoControl = (VideoControl) this.currentPlayer.getControl("VideoControl");
							attachPlayer(this.channel, this.currentPlayer);
							continue;

						case 9: // '\t'
							this.currentPlayer.stop();
							// Stopping and then setting media time 0 rewinds, so a later code 4
							// plays from the start.
							this.currentPlayer.setMediaTime(0L);
							continue;

						case 10: // '\n'
							this.currentPlayer.stop();
							continue;

						case 5: // '\005'
						case 8: // '\b'
						default:
							continue;
						}

					} catch (SecurityException e) {
						// release() tears this worker down. The error is rethrown to the outer
						// handlers only if this thread is still the current instance.

						e.printStackTrace();

						release();

						if (instance == this) {
							throw e;
						}

					} catch (IOException e) {

						e.printStackTrace();

						release();

						if (instance == this) {
							throw e;
						}

					} catch (Exception e) {
						Throwable error = e;

						error.printStackTrace();

						release();

						if (instance == this) {
							throw new MediaException((new StringBuffer()).append("Error message: ").append(error.getMessage()).toString());
						}

					}

				} catch (SecurityException e) {
					// Each outer handler resets without releasing and passes the error to every
					// listener's matching callback.
					reset(false);

					for (int k = 0; k < listeners.size(); k++) {
						((PlayerCallbacks) listeners.elementAt(k)).onSecurityError(e);
					}

				} catch (IOException e) {
					reset(false);

					for (int k = 0; k < listeners.size(); k++) {
						((PlayerCallbacks) listeners.elementAt(k)).onIoError(e);
					}

				} catch (MediaException e) {
					reset(false);

					for (int k = 0; k < listeners.size(); k++) {
						((PlayerCallbacks) listeners.elementAt(k)).onMediaError(e);
					}

				}

			}
		} catch (Throwable t) {
			// An error that no handler above takes ends this worker: the session is reset, so the
			// next capture or playback starts a new one, and the listeners hear of it.
			if (instance == this) {
				reset(false);

				for (int k = 0; k < listeners.size(); k++) {
					((PlayerCallbacks) listeners.elementAt(k)).onMediaError(new MediaException(t.toString()));
				}
			}
		}

	}

	/**
	 * Events from any player other than this worker's current one are ignored. recordStarted sets
	 * state 1, and started sets state 2, but only for playback from a source other than 2. stopped
	 * sets state -1, and recordStopped or endOfMedia reset the tracker.
	 */
	public final void playerUpdate(Player updated, String event, Object eventData) {
		try {
			if (currentPlayer != updated) {

				return;

			}

			boolean matched = "recordStarted".equals(event);

			if (matched) {
				stateTracker.setState(1);

				return;
			}

			matched = "started".equals(event);

			if (matched && !recording && sourceIndex != 2) {
				stateTracker.setState(2);

				return;
			}

			matched = "recordStopped".equals(event);

			if (matched) {
				stateTracker.resetState();

				return;
			}

			matched = "stopped".equals(event);

			if (matched) {
				stateTracker.setState(0xffffffff);

				return;
			}

			matched = "endOfMedia".equals(event);

			if (matched) {
				stateTracker.resetState();

				return;
			}

			matched = "error".equals(event);

			MediaException error;

			if (matched) {
				// An error resets the session and notifies listeners only if this worker is still
				// current, so a stale player cannot tear down a newer session.
				if (instance == this) {
					error = new MediaException((new StringBuffer()).append("Error in callback: ").append(eventData).toString());

					try {
						reset(false);

						for (int i = 0; i < listeners.size(); i++) {
							((PlayerCallbacks) listeners.elementAt(i)).onMediaError(error);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				return;

			}

			// recordError is reported the same way as error.
			matched = "recordError".equals(event) || "error".equals(event);

			if (matched && instance == this) {
				error = new MediaException((new StringBuffer()).append("Error in callback: ").append(eventData).toString());

				try {
					reset(false);

					for (int i = 0; i < listeners.size(); i++) {
						((PlayerCallbacks) listeners.elementAt(i)).onMediaError(error);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	static Vector getListeners() {
		return listeners;
	}

	static Player getActivePlayer() {
		return player;
	}

}
