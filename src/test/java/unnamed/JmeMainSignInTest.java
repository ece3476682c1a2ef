package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * JmeMain signs in to the stand-in chat server through its login form, reaches its main screen,
 * and signs out from the main menu back to the login form; a status picked in the form's list
 * keeps what was typed, and signed in away, the contacts are listed.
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

        PanelCanvas.screen.commandAction(app.getMenuScreen().signOutCommand, PanelCanvas.screen);
        assertTrue("signed out, login form shown", waitFor(MainTabs.class, false));
        assertFalse(Context.getInstance().isLoggedIn());
    }

    @Test
    public void aStatusPickedAfterTypingKeepsWhatWasTypedAndAwayListsTheContacts() throws Exception {
        MainController app = MainController.getInstance();
        app.showHomeLogin();
        assertTrue(waitFor(MainTabs.class, false));
        LoginScreen login = ((MainTabs) app.getCurrentPanel()).loginPage;
        login.usernameField.setText("alice");
        Widget2 password = (Widget2) JmeMainDriver.field(login, "passwordField");
        password.setText("alice1");
        Peer bob = Peer.signIn(server.port(), "bob", "bob1");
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
        JmeMainDriver.select((Component) JmeMainDriver.field(login, "rememberMeToggle"));
        JmeMainDriver.command(app.getMenuScreen().signInCommand);
        assertTrue("signed in away", waitFor(MainScreen2.class, true));
        assertEquals(Presence.AWAY, Context.getInstance().getOnlineStatus());

        // Away, the contacts tab lists the contacts the server sent: bob, online.
        ChatListScreen list = JmeMainRows.find(app.getMainScreen(), ChatListScreen.class);
        FilteredList online = (FilteredList) JmeMainDriver.field(list, "onlineList");
        for (int i = 0; i < 300 && online.findByKey(SharedContactManager.getInstance().getContactById(12)) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("bob in the contacts tab", online.findByKey(SharedContactManager.getInstance().getContactById(12)));
        bob.close();
        JmeMainDriver.command(JmeMainDriver.commands().signOutCommand);
        assertTrue(waitFor(MainTabs.class, false));

        // The username list's entries load their status: a different account is online, and
        // alice's account, remembered, is away again.
        ChoiceListScreen accounts = (ChoiceListScreen) JmeMainDriver.field(login, "usernameHelper");
        pickAccount(accounts, -1);
        assertEquals(Presence.ONLINE, status.getStatus());
        pickAccount(accounts, 0);
        assertEquals("alice", login.usernameField.getName());
        assertEquals(Presence.AWAY, status.getStatus());
    }

    /** Opens the username list and picks an entry: the first, or with -1 the last (another account). */
    private static void pickAccount(ChoiceListScreen accounts, int index) throws Exception {
        JmeMainRows.focus(accounts);
        Emulator.press(-5);
        Emulator.settle();
        Component list = (Component) JmeMainDriver.field(accounts, "container");
        JmeMainRows.focus(list.getChildren()[index < 0 ? list.getChildCount() - 1 : index]);
        Emulator.press(-5);
        Emulator.settle();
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
