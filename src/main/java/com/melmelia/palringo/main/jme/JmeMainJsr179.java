package com.melmelia.palringo.main.jme;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CellIdProvider;
import unnamed.GpsLocator;
import unnamed.JmeController;
import unnamed.MidletController;
import unnamed.SessionManager;

/*
 * Main class for JME phones with the location API (JSR 179).
 * Ensure the className in the .jad file matches the path and name
 * of this file.
 */
public class JmeMainJsr179 extends javax.microedition.midlet.MIDlet {
	private MidletController controller;
	private boolean started;

	public JmeMainJsr179() {
		controller = new JmeController(this);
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
			controller.init();
			if (isLocationSupported()) {
				controller.show(new GpsLocator());
			} else {
				controller.show(new CellIdProvider());
			}
			controller.start();
		} else {
			if (controller.isSuspended())
				controller.resume();
		}
	}

}
