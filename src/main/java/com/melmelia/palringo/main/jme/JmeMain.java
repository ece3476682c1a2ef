/*
 * Runs the app as a MIDlet, driving one controller through the platform lifecycle. The first
 * startApp starts it, hands it a location source picked by device support, then stops it; later
 * calls go to onPause. destroyApp flushes the current profile, clears settings and shuts the
 * shared context down.
 */
package com.melmelia.palringo.main.jme;

import javax.microedition.midlet.MIDlet;

import unnamed.AppLauncher;
import unnamed.AppSettings;
import unnamed.ClientBase;
import unnamed.CellIdProbe;
import unnamed.Context;
import unnamed.LocationFinder;
import unnamed.UserProfile2;

public class JmeMain extends MIDlet {
	private ClientBase controller = new AppLauncher(this);

	private boolean started;

	public void destroyApp(boolean unconditional) {
		UserProfile2 current;
		if((current=UserProfile2.getCurrent())!=null) {
			current.flush();
		}
		AppSettings.clearAll();
		Context.getInstance().shutdown();
	}

	private static boolean supportsLocation() {
		try {
			// Both checks must pass; a missing location class throws and yields false.
			return System.getProperty("microedition.location.version") != null
					&& Class.forName("javax.microedition.location.Location") != null;
		} catch (Exception e) {
			return false;
		}
	}
	
	protected void pauseApp() {
		controller.onResume();
		notifyPaused();
	}

	protected void startApp() {
		try {
			if(!started) {
				started = true;
				controller.start();
				
				if(supportsLocation()) {
					controller.deliverResult(new LocationFinder());
				}else {
					controller.deliverResult(new CellIdProbe());
				}
			
				controller.stop();	
			}else {
				controller.onPause();
			}
			
		} catch (Throwable e) {
			
		}
	}
}
