package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The location-API start (JmeMainJsr179) runs to its first screen: on a fresh device the
 * controller's main screen, signed out, on the client's canvas; the location provider it hands on
 * (GPS, as the device has the location API) is the one the session positions with.
 */
public class JmeMainJsr179StartTest {
    @Test
    public void freshStartShowsTheMainScreenSignedOut() throws Exception {
        AppController app = Jsr179Driver.start(null);
        assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, false));
        assertTrue(SessionManager.getInstance().getScheduler() instanceof GpsLocator);
    }
}
