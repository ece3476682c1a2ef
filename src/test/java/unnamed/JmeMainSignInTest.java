package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * JmeMain signs in to the stand-in chat server through its login form, reaches its main screen,
 * and signs out from the main menu back to the login form; a status picked in the form's list
 * keeps what was typed.
 */
public class JmeMainSignInTest {
    private static ChatServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private static boolean waitFor(Class<?> panel, boolean signedIn) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (panel.isInstance(MainController.getInstance().getCurrentPanel())
                    && Context.getInstance().isLoggedIn() == signedIn) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void signsInFromTheLoginFormAndOutFromTheMenu() throws Exception {
        MainController app = MainController.getInstance();
        app.showHomeLogin();
        assertTrue(waitFor(MainTabs.class, false));

        LoginScreen login = ((MainTabs) app.getCurrentPanel()).loginPage;
        login.usernameField.setText("alice");
        Field password = LoginScreen.class.getDeclaredField("passwordField");
        password.setAccessible(true);
        ((Widget2) password.get(login)).setText("alice1");
        CommandEvent signIn = new CommandEvent();
        signIn.command = app.getMenuScreen().signInCommand;
        login.onCommand(signIn);
        assertTrue("signed in, main screen shown", waitFor(MainScreen2.class, true));

        Focus.screen.commandAction(app.getMenuScreen().signOutCommand, Focus.screen);
        assertTrue("signed out, login form shown", waitFor(MainTabs.class, false));
        assertFalse(Context.getInstance().isLoggedIn());
    }

    @Test
    public void aStatusPickedAfterTypingKeepsWhatWasTyped() throws Exception {
        MainController app = MainController.getInstance();
        app.showHomeLogin();
        assertTrue(waitFor(MainTabs.class, false));
        LoginScreen login = ((MainTabs) app.getCurrentPanel()).loginPage;
        login.usernameField.setText("alice");
        Widget2 password = (Widget2) JmeMainDriver.field(login, "passwordField");
        password.setText("alice1");
        StatusChoiceList status = (StatusChoiceList) JmeMainDriver.field(login, "signInAsField");
        JmeMainRows.focus(status);
        Emulator.press(-5);
        Emulator.press(-2);
        Emulator.press(-5);
        for (int i = 0; i < 300 && status.getStatus() != Presence.AWAY; i++) {
            Thread.sleep(100);
        }
        assertEquals(Presence.AWAY, status.getStatus());
        assertEquals("alice", login.usernameField.getName());
        assertEquals("alice1", password.getName());
        JmeMainDriver.command(app.getMenuScreen().signInCommand);
        assertTrue("signed in away", waitFor(MainScreen2.class, true));
        assertEquals(Presence.AWAY, Context.getInstance().getOnlineStatus());
        JmeMainDriver.command(JmeMainDriver.commands().signOutCommand);
        assertTrue(waitFor(MainTabs.class, false));
    }

    @Test
    public void signsInAgainAtOnceAfterASignOut() throws Exception {
        for (int turn = 1; turn <= 2; turn++) {
            assertTrue("signed in, turn " + turn, JmeMainDriver.signIn("alice", "alice1"));
            JmeMainDriver.command(JmeMainDriver.commands().signOutCommand);
            assertTrue("signed out, turn " + turn, waitFor(MainTabs.class, false));
        }
    }
}
