package com.melmelia.palringo.main.jme;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CellInfoReader;
import unnamed.GpsLocator;
import unnamed.MainMidlet;
import unnamed.ScreenTask;
import unnamed.SessionManager;

/*
 * Main class for JME phones with the location API (JSR 179).
 * Ensure the className in the .jad file matches the path and name
 * of this file.
 */
public class JmeMainJsr179 extends javax.microedition.midlet.MIDlet {
	private ScreenTask controller;
	private boolean started;

	public JmeMainJsr179() {
		controller = new MainMidlet(this);
	}

	/**
	 * 
	 * @return true if location api is supported, else false
	 */
	private static boolean isLocationSupported() {
		// Either signal is enough: the location version property on its own, or failing that, a
		// Location class that can be loaded.
		if (System.getProperty("microedition.location.version") != null)
			return true;

		try {
			Class.forName("javax.microedition.location.Location");
			return true;
		} catch (ClassNotFoundException e) {

		}
		return false;
	}

	public void destroyApp(boolean unconditional) {
		SessionManager.getInstance().disconnect(0);
	}

	/**
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	protected void pauseApp() {
		if (!controller.isSuspended())
			controller.pause();

		// The current displayable is cleared before notifyPaused reports the paused state to the
		// platform.
		javax.microedition.lcdui.Display.getDisplay(this).setCurrent(null);

		notifyPaused();
	}

	/**
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected void startApp() {

		// The started flag limits init, the first screen and start to the first startApp call.
		// Later calls only resume a suspended controller.
		if (!started) {
			started = true;
			controller.start();
			if (isLocationSupported()) {
				controller.dispatchEvent(new GpsLocator());
			} else {
				controller.dispatchEvent(new CellInfoReader());
			}
			controller.stop();
		} else {
			if (controller.isSuspended())
				controller.resume();
		}
	}

}
