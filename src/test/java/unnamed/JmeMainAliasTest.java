package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import chatserver.ChatServer;
import testsupport.Peer;

/**
 * A name given to a contact in JmeMain's profile view (the alias) replaces the contact's own
 * name in the row already shown (bob online) in the contacts list; the view follows the
 * contact's changes while it shows them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainAliasTest {
    private static ChatServer server;
    private static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        bob = Peer.signIn(server.port(), "bob", "bob1");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void a_theRowShownTakesTheAliasGivenInTheProfileView() throws Exception {
        UserRow bob = JmeMainRows.waitForRow(UserRow.class, 12);
        assertEquals("Bob", bob.primaryText);
        JmeMainRows.focus(bob);
        JmeMainDriver.command(JmeMainDriver.commands().viewCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen.class));
        MainScreen profile = (MainScreen) MainController.getInstance().getCurrentPanel();
        profile.identityView.alias.setText("Bobby");
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        assertEquals("Bobby", bob.primaryText);
    }

    @Test
    public void b_theProfileViewShowsTheContactsChanges() throws Exception {
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 12));
        JmeMainDriver.command(JmeMainDriver.commands().viewCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen.class));
        MainScreen profile = (MainScreen) MainController.getInstance().getCurrentPanel();
        assertEquals("Bob", profile.identityView.nickname.getName());
        bob.send("CONTACT DETAIL", new String[] {"STATUS", "Gone fishing"}, null);
        for (int i = 0; i < 300 && !"Gone fishing".equals(profile.identityView.statusMessage.getName()); i++) {
            Thread.sleep(100);
        }
        assertEquals("Gone fishing", profile.identityView.statusMessage.getName());
    }

    /**
     * A change of the contact shown reaches the profile's text fields under the component lock,
     * which the key thread holds as it clears them (opening a profile): were the lock free there,
     * a key then would wait on the field the reader holds while the reader waits on the lock.
     */
    @Test
    public void c_aChangeReachesTheProfileUnderTheComponentLock() throws Exception {
        MainScreen profile = (MainScreen) MainController.getInstance().getCurrentPanel();
        final boolean[] taken = new boolean[1];
        Thread keys = new Thread() {
            public void run() {
                synchronized (Component.lock) {
                    taken[0] = true;
                }
            }
        };
        keys.setDaemon(true);
        synchronized (profile.identityView.alias) {
            bob.send("CONTACT DETAIL", new String[] {"STATUS", "Back soon"}, null);
            for (int i = 0; i < 300 && !readerWaitsInSetText(); i++) {
                Thread.sleep(100);
            }
            assertTrue("the reader sets the alias field", readerWaitsInSetText());
            keys.start();
            keys.join(2000);
            assertFalse("the component lock is free while the reader sets the field", taken[0]);
        }
        keys.join(20000);
        assertTrue(taken[0]);
    }

    private static boolean readerWaitsInSetText() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getName().equals("DuplexReceiver") && e.getKey().getState() == Thread.State.BLOCKED
                    && e.getValue().length > 0 && e.getValue()[0].getMethodName().equals("setText")) {
                return true;
            }
        }
        return false;
    }
}
