package com.melmelia.palringo.main.blackberry;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainMidlet;
import unnamed.SessionManager;
import unnamed.GpsLocator;

/*
 * Main class for BlackBerry 4.2 or newer devices.
 * Ensure the className in the .jad file matches the path and name
 * of this file.
 */
public class BlackberryMain4_2 extends javax.microedition.midlet.MIDlet {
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
		// The current displayable is cleared before notifyPaused tells the platform the MIDlet is
		// paused.
		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(null);

		notifyPaused();

	}

	/**
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected void startApp() {
		try {
			// startApp is called again on every resume, so the started flag limits init, the
			// splash screen and start to the first call only.
			if (!started) {
				started = true;
				controller.start();
				controller.dispatchEvent(new GpsLocator());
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
