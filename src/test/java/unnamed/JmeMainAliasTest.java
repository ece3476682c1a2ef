package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Peer;

/**
 * A name given to a contact in JmeMain's profile view (the alias) replaces the contact's own
 * name in the row already shown (bob online) in the contacts list.
 */
public class JmeMainAliasTest {
    private static ChatServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        Peer.signIn(server.port(), "bob", "bob1");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void theRowShownTakesTheAliasGivenInTheProfileView() throws Exception {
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
}
