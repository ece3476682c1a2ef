package com.melmelia.palringo.main.devicedetector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.ConnectionInfo;
import unnamed.PlatformDetector2;

/**
 * This main class attempts to detect details about the current device,
 * such as manufacturer and model, and displays these details on a form.
 */
public class DeviceDetectorMain extends MIDlet {

    protected void destroyApp(boolean arg0) {
    }

    protected void pauseApp() {
    }

    /**
     * There is no started flag, so every startApp call, including one after a pause, reads the
     * device details again and builds a new form.
     */
    protected void startApp() {
        ConnectionInfo dInfo = PlatformDetector2.getCurrent();
        Form f = new Form("Device Details");
        f.append("Vendor: " + dInfo.vendor + ",    ");
        f.append("Model: " + dInfo.model + ",    ");
        Display.getDisplay(this).setCurrent(f);
    }

}
