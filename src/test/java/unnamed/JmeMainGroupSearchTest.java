package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

    private static boolean eventually(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /** Types the text into the find-groups page's search form and sends its search command. */
    private static SearchResultsPanel search(String text) throws Exception {
        MainController app = MainController.getInstance();
        JmeMainDriver.command(JmeMainDriver.commands().findGroupCommand);
        assertTrue(JmeMainDriver.waitFor(GroupSearchScreen.class));
        ((Widget2) JmeMainDriver.field(find(app.getCurrentPanel(), CreateGroupForm.class), "searchInput")).setText(text);
        JmeMainDriver.command(JmeMainDriver.commands().searchCommand);
        assertTrue(JmeMainDriver.waitFor(SearchResultsPanel.class));
        return (SearchResultsPanel) app.getCurrentPanel();
    }

    @Test
    public void searchFindsTheServersGroupAndJoinsItFromTheResult() throws Exception {
        Peer alice = new Peer(server.port(), "alice", "alice1");
        Object before = AlertDialogs.screenManager;
        SearchResultsPanel results = search("nosuchgroup");
        assertTrue(eventually(() -> find(results.results, ScrollingText.class) != null));
        assertNull(find(results, GroupContactsScreen.class));

        assertSame(results, search("LOU"));
        assertTrue(eventually(() -> find(results, GroupContactsScreen.class) != null));
        // The empty answer before was shown as no results, not as an error.
        assertSame(before, AlertDialogs.screenManager);
        GroupContactsScreen lounge = find(results, GroupContactsScreen.class);
        assertEquals("lounge", lounge.getRoom().name);

        for (Component c = lounge; c.getParent() != null; c = c.getParent()) {
            c.getParent().setFocus(c);
        }
        JmeMainDriver.command(JmeMainDriver.commands().joinCommand);
        assertTrue(JmeMainDriver.waitFor(JoinGroupForm.class));
        ((Widget2) JmeMainDriver.field(MainController.getInstance().getCurrentPanel(), "passwordField")).setText("letmein");
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        // alice, a member, hears carol join.
        assertNotNull(alice.await("GROUP UPDATE", "CONTACT-ID", "13", 30000));
        alice.close();
    }
}
