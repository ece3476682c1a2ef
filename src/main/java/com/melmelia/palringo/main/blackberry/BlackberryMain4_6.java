package com.melmelia.palringo.main.blackberry;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BlackberryController;
import unnamed.NullEventListener;
import unnamed.SessionManager;
import unnamed.SettingsStore;
import unnamed.SplashScreen;
import unnamed.UpdateDispatcher;

/*
 * Main class for BlackBerry 4.6 or newer devices.
 * Ensure the className in the .jad file matches the path and name
 * of this file.
 */
public class BlackberryMain4_6 extends javax.microedition.midlet.MIDlet {
	private BlackberryController controller = new BlackberryController(this);
	private boolean started;

	public void destroyApp(boolean unconditional) {
		SessionManager.getInstance().disconnect(0);
	}

	/**
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	protected void pauseApp() {
		if (!controller.suspended) {
			controller.pause();
		}
		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(null);

		notifyPaused();

	}

	/**
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected void startApp() {
		try {
			// startApp is called again on every resume, so the started flag limits setup to the
			// first call; later calls only resume a suspended controller.
			if (!started) {
				started = true;
				controller.init();
				controller.show(new SplashScreen());
				// The update dispatcher is added after the splash screen is shown and before
				// start, so it is registered by the time the controller starts.
				controller.updates.add(new UpdateDispatcher(SettingsStore.getInstance(), new NullEventListener()));
				controller.start();
			} else {
				if (controller.suspended) {
					controller.resume();
				}
			}
		} catch (Throwable e) {
			// Any failure during start is only printed, so startApp never throws back to the
			// platform.
			e.printStackTrace();
		}
	}

}
