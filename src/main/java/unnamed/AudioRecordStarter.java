/*
 * Starts audio capture on its own thread. It first settles on an AMR capture locator, shared
 * through the static AudioRecorder.captureLocator and cached under "audiocapture" in the
 * "settings" store. It then reuses or creates the recorder's Player, registers the shared player
 * listener, and points a RecordControl at the recorder's PacketBuffer before starting to record.
 * On any failure it shows a dialog, drops the player and calls notifyFailure, so the next run
 * builds a fresh player.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;

public final class AudioRecordStarter extends Thread {
	private final AudioRecorder recorder;

	public AudioRecordStarter(final AudioRecorder recorder) {
		this.recorder = recorder;
	}

	/**
	 * Finds a supported audio capture locator (cached in the settings) and
	 * starts recording into the recorder's stream.
	 */
	public final void run() {
		// The locator is static, so once any run has set it, later runs skip both the settings
		// lookup and the probing.
		if(null == AudioRecorder.captureLocator) {
			String tmpCapLoc;

			// A failure while reading the settings store is swallowed, and probing below takes
			// over.
			try {
				Settings sd = SettingsStore.open("settings");

				if(null != (tmpCapLoc = sd.get("audiocapture"))) {
					AudioRecorder.captureLocator = tmpCapLoc;
				}
			} catch(Exception e) {
			}

			// nothing cached: probe the platform's locator and cache the result
			if(null == AudioRecorder.captureLocator) {
				// The platform string is compared case-insensitively; the matched platform gets an
				// '&' before encoding, all others get '?'.
				if("samsung".equalsIgnoreCase(recorder.platform)) {
					tmpCapLoc = "capture://audio&encoding=amr";

					// When supportsLocator is false, captureLocator stays null.
					if(AudioRecorder.supportsLocator("capture://audio&encoding=amr")) {
						AudioRecorder.captureLocator = tmpCapLoc;
					}
				} else {
					tmpCapLoc = "capture://audio?encoding=amr";

					if(AudioRecorder.supportsLocator("capture://audio?encoding=amr")) {
						AudioRecorder.captureLocator = tmpCapLoc;
					}
				}

				// set the cache
				Settings sd = SettingsStore.open("settings");
				// The store is written even when probing found nothing, so a null value can be
				// cached.
				sd.put("audiocapture", AudioRecorder.captureLocator);
				sd.save();
			}
		}

		try {
			// A CLOSED player cannot be used again, so it is discarded here and a new one is
			// created below.
			if(null != recorder.player && Player.CLOSED == recorder.player.getState()) {
				recorder.player = null;
			}

			if(null == recorder.player) {
				recorder.player = Manager.createPlayer(AudioRecorder.captureLocator);
			}

			// realize and start are skipped only for a player already in PREFETCHED state.
			if(recorder.player.getState() != Player.PREFETCHED) {
				recorder.player.realize();
				recorder.player.start();
			}

			// Removing before adding keeps the shared listener from being registered twice on a
			// reused player.
			recorder.player.removePlayerListener(AudioRecorder.getPlayerListener());
			recorder.player.addPlayerListener(AudioRecorder.getPlayerListener());

			// The same PacketBuffer is kept across recordings and reset before being recorded into
			// again.
			if(null == recorder.recordStream) {
				recorder.recordStream = new PacketBuffer();
			} else {
				recorder.recordStream.reset();
			}

			recorder.recordControl = (RecordControl) ((Controllable) recorder.player).getControl("RecordControl");
			recorder.recordControl.setRecordStream(recorder.recordStream);
			recorder.recordControl.startRecord();
		} catch(IOException ioe) {
			Dialogs.showMessage("IOException: ", ioe.getMessage());

			recorder.player = null;
			recorder.notifyFailure(ioe);
			ioe.printStackTrace();
		} catch(MediaException me) {
			Dialogs.showMessage("MediaException: ", me.getMessage());

			recorder.player = null;
			recorder.notifyFailure(me);
			me.printStackTrace();
		} catch(OutOfMemoryError me) {
			// Unlike the other failure paths, no stack trace is printed here;
			// WeakRegistry.collectGarbage runs after the failure is reported.
			Dialogs.showMessage("OutOfMemoryError: ", me.getMessage());
			recorder.player = null;
			recorder.notifyFailure(me);

			WeakRegistry.collectGarbage();
		} catch(NullPointerException npe) {
			Dialogs.showMessage("NullPointerException: ", npe.getMessage());
			recorder.player = null;
			recorder.notifyFailure(npe);
			npe.printStackTrace();
		} catch(Exception e) {
			Dialogs.showMessage("Exception: ", e.getMessage());
			recorder.player = null;
			recorder.notifyFailure(e);
			e.printStackTrace();
		}

	}
}
