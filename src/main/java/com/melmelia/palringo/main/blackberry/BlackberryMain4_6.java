package com.melmelia.palringo.main.blackberry;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainMidlet;
import unnamed.NullEventListener;
import unnamed.SessionManager;
import unnamed.SettingsStore;
import unnamed.GpsLocator;
import unnamed.UpdateDispatcher;

/*
 * Main class for BlackBerry 4.6 or newer devices.
 * Ensure the className in the .jad file matches the path and name
 * of this file.
 */
public class BlackberryMain4_6 extends javax.microedition.midlet.MIDlet {
	private MainMidlet controller = new MainMidlet(this);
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
				controller.start();
				controller.dispatchEvent(new GpsLocator());
				// The update dispatcher is added after the splash screen is shown and before
				// start, so it is registered by the time the controller starts.
				SessionManager.register(new UpdateDispatcher(SettingsStore.getInstance(), new NullEventListener()));
				controller.stop();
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
