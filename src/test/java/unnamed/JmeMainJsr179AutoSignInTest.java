package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.microemu.MIDletBridge;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * An account signed in with "sign in automatically" checked on JmeMainJsr179's sign-in form signs
 * in again by itself when the MIDlet is started the next time.
 */
public class JmeMainJsr179AutoSignInTest {
    @Test
    public void theSavedAccountSignsInAtTheNextStart() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            System.setProperty("user.home", Files.createTempDirectory("jsr179").toString());
            System.setProperty("microedition.locale", "en-GB");
            System.setProperty("supports.audio.capture", "false");
            Map<String, String> port = Collections.singletonMap("X-Pax-Palringo-Port", String.valueOf(server.port()));

            AppController app = JmeMainJsr179SignInTest.controllerOf(
                    Emulator.start("com.melmelia.palringo.main.jme.JmeMainJsr179", port));
            for (int i = 0; i < 300 && !(app.getDisplayedScreen() instanceof MainMenuScreen); i++) {
                Thread.sleep(100);
            }
            app.showUserPanel();
            SignInScreen form = app.getListPanel().signInPage;
            form.emailField.setText("alice");
            set(form, "passwordField", "alice1");
            Field auto = SignInScreen.class.getDeclaredField("autoSignInBox");
            auto.setAccessible(true);
            ((RadioItem) auto.get(form)).setChecked(true);
            CommandEvent ok = new CommandEvent();
            ok.command = app.commands.okCommand;
            form.onCommand(ok);
            assertTrue("signed in from the form", waitForSession(true));

            // The MIDlet ends (closing the session) and is started again.
            MIDletBridge.getMIDletAccess().destroyApp(true);
            assertTrue(waitForSession(false));
            Emulator.start("com.melmelia.palringo.main.jme.JmeMainJsr179", port);
            assertTrue("signed in at start", waitForSession(true));
        } finally {
            server.close();
        }
    }

    private static void set(SignInScreen form, String name, String text) throws Exception {
        Field field = SignInScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        ((Widget2) field.get(form)).setText(text);
    }

    private static boolean waitForSession(boolean active) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (SessionManager.getInstance().isSessionActive() == active) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
