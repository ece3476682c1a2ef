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
 * JmeMain's find groups, signed in as carol (no member of lounge): the search form finds the
 * server's group by the start of its name, and the result's join command joins it.
 */
public class JmeMainGroupSearchTest {
    private static ChatServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("carol", "carol1"));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /** The first component of the type in the tree, or null. */
    private static <T> T find(Component node, Class<T> type) {
        if (type.isInstance(node)) {
            return type.cast(node);
        }
        for (Component child : node.getChildren()) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchFindsTheServersGroupAndJoinsItFromTheResult() throws Exception {
        Peer alice = new Peer(server.port(), "alice", "alice1");
        MainController app = MainController.getInstance();
        JmeMainDriver.command(JmeMainDriver.commands().findGroupCommand);
        assertTrue(JmeMainDriver.waitFor(GroupSearchScreen.class));
        CreateGroupForm form = find(app.getCurrentPanel(), CreateGroupForm.class);
        ((Widget2) JmeMainDriver.field(form, "searchInput")).setText("LOU");
        JmeMainDriver.command(JmeMainDriver.commands().searchCommand);
        assertTrue(JmeMainDriver.waitFor(SearchResultsPanel.class));
        SearchResultsPanel results = (SearchResultsPanel) app.getCurrentPanel();
        for (int i = 0; i < 300 && find(results, GroupContactsScreen.class) == null; i++) {
            Thread.sleep(100);
        }
        GroupContactsScreen lounge = find(results, GroupContactsScreen.class);
        assertEquals("lounge", lounge.getRoom().name);

        for (Component c = lounge; c.getParent() != null; c = c.getParent()) {
            c.getParent().setFocus(c);
        }
        JmeMainDriver.command(JmeMainDriver.commands().joinCommand);
        assertTrue(JmeMainDriver.waitFor(JoinGroupForm.class));
        ((Widget2) JmeMainDriver.field(app.getCurrentPanel(), "passwordField")).setText("letmein");
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        alice.await("GROUP UPDATE", "CONTACT-ID", "13", "TYPE", "0");
        alice.close();
    }
}
