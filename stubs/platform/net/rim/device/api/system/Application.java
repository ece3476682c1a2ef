// Stand-in for the BlackBerry Application class: one application, which can be sent to the background.
package net.rim.device.api.system;

public class Application {
    private static final Application application = new Application();
    private boolean background;

    public static Application getApplication() {
        return application;
    }

    public void requestBackground() {
        background = true;
    }
}
