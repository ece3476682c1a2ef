package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import javax.microedition.lcdui.Displayable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * JmeMain's own presence and a contact's profile, signed in as alice with bob watching: the
 * presence menu of the own service on the home page sets away and online, which bob is told;
 * a contact's profile shows the name and status message, and a tap on its field opens the
 * device's text box; offline signs out.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainPresenceTest {
    private static ChatServer server;
    private static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        bob = Peer.signIn(server.port(), "bob", "bob1");
        assertNotNull("bob told of alice at his sign-in", bob.await("CONTACT DETAIL", "CONTACT-ID", "11", 30000));
    }

    @AfterClass
    public static void stop() throws Exception {
        bob.close();
        server.close();
    }

    @Test
    public void a_theOwnPresenceReachesTheContacts() throws Exception {
        Emulator.press(-3);
        Emulator.press(-3);
        ConnectionStatusItem own = null;
        for (int i = 0; i < 300 && own == null; i++) {
            Thread.sleep(100);
            own = JmeMainRows.find(MainController.getInstance().getMainScreen(), ConnectionStatusItem.class);
        }
        assertNotNull("the own service on the home page", own);
        JmeMainRows.focus(own);
        JmeMainDriver.command(JmeMainDriver.commands().awayCommand);
        assertNotNull("bob sees alice away", bob.await("CONTACT DETAIL", "ONLINE-STATUS", "2", 30000));
        assertEquals(Presence.AWAY, Context.getInstance().getOnlineStatus());
        JmeMainDriver.command(JmeMainDriver.commands().onlineCommand);
        assertNotNull("and online again", bob.await("CONTACT DETAIL", "ONLINE-STATUS", "1", 30000));
    }

    @Test
    public void b_aContactsProfileShowsTheirNameAndStatus() throws Exception {
        Emulator.press(-4);
        Emulator.press(-4);
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 12));
        JmeMainDriver.command(JmeMainDriver.commands().viewCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen.class));
        ProfileForm2 identity = ((MainScreen) MainController.getInstance().getCurrentPanel()).identityView;
        assertEquals("Bob", identity.nickname.getName());
        assertEquals("Available", identity.statusMessage.getName());
        // A tap on a field opens the text box of the device.
        int[] at = JmeMainRows.middle(identity.nickname);
        Emulator.tap(at[0], at[1]);
        Displayable box = Emulator.waitForCurrent(InputTextBox.class, 10000);
        assertTrue("the nickname's text box is shown", box instanceof InputTextBox);
        ((InputTextBox) box).commandAction(InputHost.okCommand, box);
        assertTrue(Emulator.waitForCurrent(PanelCanvas.class, 10000) instanceof PanelCanvas);
        JmeMainDriver.command(JmeMainDriver.commands().cancelCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
    }

    @Test
    public void c_offlineSignsOut() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().offlineCommand);
        assertNotNull("bob sees alice offline", bob.await("CONTACT DETAIL", "ONLINE-STATUS", "0", 30000));
        assertFalse(Context.getInstance().isLoggedIn());
    }
}
