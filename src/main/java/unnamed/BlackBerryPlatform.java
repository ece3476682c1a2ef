/*
 * Supplies the Platform operations on BlackBerry by delegating to device APIs: creating the view,
 * detecting a camera, exiting the process, moving to the background and showing a page in the
 * default browser session.
 */
package unnamed;

import net.rim.blackberry.api.browser.Browser;
import net.rim.blackberry.api.browser.BrowserSession;
import net.rim.device.api.system.Application;
import net.rim.device.api.system.DeviceInfo;

/**
 * Class to implement platform support on BlackBerry.
 */
public final class BlackBerryPlatform implements Platform {
    /**
     * Application UI class.
     * @see View
     */
    public final View createView(AppController app) {
        return new ViewImpl(app);
    }

    public final String getHelpUrl() { return null; }
    public final boolean hasCamera() { return DeviceInfo.hasCamera(); }
    public final void exitApp() { System.exit(0); }
    public final boolean openBrowser(String s) {
        final BrowserSession browser = Browser.getDefaultSession();
        browser.displayPage(s);
        browser.showBrowser();
        // Returns false even after the page is shown, so callers get no success signal from this
        // method.
        return false;
    }
    public final void sendToBackground() { Application.getApplication().requestBackground(); }

}
