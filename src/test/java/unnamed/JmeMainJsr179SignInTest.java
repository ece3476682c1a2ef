package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * JmeMainJsr179 signs in to the stand-in chat server through its sign-in form (reached from the
 * main screen's menu): a wrong password is refused with the form shown again, an empty name is
 * refused on the form, the right password signs in and fills the contact tab, and Sign Out from
 * the menu ends the session.
 */
public class JmeMainJsr179SignInTest {
    private static ChatServer server;
    private static AppController app;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        System.setProperty("user.home", Files.createTempDirectory("jsr179").toString());
        System.setProperty("microedition.locale", "en-GB");
        System.setProperty("supports.audio.capture", "false");
        MIDlet midlet = Emulator.start("com.melmelia.palringo.main.jme.JmeMainJsr179",
                Collections.singletonMap("X-Pax-Palringo-Port", String.valueOf(server.port())));
        Emulator.waitForCurrent(Focus.class, 10000);
        app = controllerOf(midlet);
        for (int i = 0; i < 100 && !(app.getDisplayedScreen() instanceof MainMenuScreen); i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    static AppController controllerOf(MIDlet midlet) throws Exception {
        Field start = midlet.getClass().getDeclaredField("controller");
        start.setAccessible(true);
        Field controller = MainMidlet.class.getDeclaredField("app");
        controller.setAccessible(true);
        return (AppController) controller.get(start.get(midlet));
    }

    private static boolean waitFor(Class<?> screen, boolean signedIn) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (screen.isInstance(app.getDisplayedScreen())
                    && SessionManager.getInstance().isSessionActive() == signedIn) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Runs a menu command as the soft-key menu does. */
    private static void choose(MenuCommand command) {
        app.getMainPanel().commandBar.dispatchCommand(command);
    }

    private static SignInScreen signInForm(String name, String password) throws Exception {
        app.refreshCommands();
        choose(app.commands.signInCommand);
        assertTrue("sign-in form shown", waitFor(AccountScreen.class, false));
        SignInScreen form = ((AccountScreen) app.getDisplayedScreen()).signInPage;
        form.emailField.setText(name);
        Field field = SignInScreen.class.getDeclaredField("passwordField");
        field.setAccessible(true);
        ((Widget2) field.get(form)).setText(password);
        CommandEvent ok = new CommandEvent();
        ok.command = app.commands.okCommand;
        form.onCommand(ok);
        return form;
    }

    /**
     * Waits for an alert, then answers it with the left soft key (OK, or accept) once the soft
     * keys are the alert's; true when it came and went.
     */
    private static boolean answerAlert() throws InterruptedException {
        for (int i = 0; i < 300 && AlertDialogs.screenManager == null; i++) {
            Thread.sleep(100);
        }
        FormItemContainer alert = AlertDialogs.screenManager;
        if (alert == null) {
            return false;
        }
        MenuScreen softKeys = (MenuScreen) app.getDisplayedScreen().overlay;
        for (int i = 0; i < 300 && softKeys.getLeftCommand() != alert.getCommand(0); i++) {
            Thread.sleep(100);
        }
        Emulator.press(-6);
        for (int i = 0; i < 300 && AlertDialogs.screenManager == alert; i++) {
            Thread.sleep(100);
        }
        return AlertDialogs.screenManager != alert;
    }

    @Test
    public void signsInThroughTheFormAndOutFromTheMenu() throws Exception {
        assertTrue(app.getDisplayedScreen() instanceof MainMenuScreen);

        signInForm("", "alice1");
        assertTrue("empty name: an alert on the form", answerAlert());
        assertTrue(waitFor(AccountScreen.class, false));

        signInForm("alice", "wrong");
        assertTrue("wrong password: the server's refusal shows", answerAlert());
        assertTrue("and the form again, not signed in", waitFor(AccountScreen.class, false));

        signInForm("alice", "alice1");
        assertTrue("signed in, main screen shown", waitFor(MainMenuScreen.class, true));
        assertEquals("Alice", SessionManager.getInstance().getSession().getDisplayName());
        assertNotNull(AccountProfile.getCurrent());

        app.refreshCommands();
        choose(app.commands.signOutCommand);
        assertTrue("the sign-out asks first", answerAlert());
        for (int i = 0; i < 50 && SessionManager.getInstance().isSessionActive(); i++) {
            Thread.sleep(100);
        }
        assertFalse(SessionManager.getInstance().isSessionActive());
    }
}
