package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import testsupport.Emulator;

/**
 * The BlackBerry 4.6 start runs to its first screen (the controller's main screen, signed out,
 * on the client's canvas) with its update dispatcher registered with the session manager; after a
 * pause, the next start resumes the controller with the same screen.
 */
public class BlackberryMainStartTest {
    @Test
    public void startShowsTheMainScreenAndResumeBringsItBack() throws Exception {
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("bb").toString());
        System.setProperty("microedition.locale", "en-GB");
        System.setProperty("supports.audio.capture", "false");
        MIDlet midlet = Emulator.start("com.melmelia.palringo.main.blackberry.BlackberryMain4_6", null);
        Emulator.waitForCurrent(Focus.class, 10000);
        AppController app = (AppController) Jsr179Driver.field(
                Jsr179Driver.field(midlet, midlet.getClass(), "controller"), MainMidlet.class, "app");
        assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, false));
        boolean registered = false;
        for (java.util.Enumeration e = SessionManager.getLgObservers().keys(); e.hasMoreElements();) {
            registered |= e.nextElement() instanceof UpdateDispatcher;
        }
        assertTrue("update dispatcher registered", registered);

        // (MicroEmulator keeps the displayable that pauseApp clears, as MIDP lets a device do.)
        MainMidlet controller = (MainMidlet) Jsr179Driver.field(midlet, midlet.getClass(), "controller");
        ViewStack shown = app.getDisplayedScreen();
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(controller.isSuspended());
        MIDletBridge.getMIDletAccess().startApp();
        assertFalse(controller.isSuspended());
        assertTrue(Emulator.waitForCurrent(Focus.class, 10000) instanceof Focus);
        assertSame(shown, app.getDisplayedScreen());
    }
}
