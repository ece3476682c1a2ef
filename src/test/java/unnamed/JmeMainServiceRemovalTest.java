package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;

/**
 * A gateway account removed from JmeMain's home page leaves the contacts tab's list of services
 * too. The stand-in server has no gateway accounts, so the test hands the client's event hub one,
 * as the protocol does for a gateway account it is told of.
 */
public class JmeMainServiceRemovalTest {
    private static ChatServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private static PathEntry selectorEntry(ChatListScreen2 services, String title) throws Exception {
        synchronized (Component.lock) {
            for (Component entry : ((ChoiceField) JmeMainDriver.field(services, "itemList")).items.getChildren()) {
                if (title.equals(((PathEntry) entry).text)) {
                    return (PathEntry) entry;
                }
            }
            return null;
        }
    }

    @Test
    public void aRemovedGatewayLeavesTheContactsTabsServices() throws Exception {
        ServiceEntry jabber = Singleton2.getInstance().streamSource.values()[0];
        Bridge gateway = new Bridge(7);
        gateway.bridgeType = jabber.code;
        gateway.username = "alice@jabber.example";
        ((ChatClient) Shared.getInstance().listener).eventHub.routeBridgeMessage(gateway);
        MainScreen2 main = MainController.getInstance().getMainScreen();
        ChatListScreen2 services = JmeMainRows.find(main, ChatListScreen2.class);
        String title = jabber.name + " (alice@jabber.example)";
        assertEquals(title, selectorEntry(services, title).text);

        PlaylistScreen home = ((HomeScreen) JmeMainDriver.field(main.tabs.getContentById(0L), "target")).pendingPage;
        synchronized (Component.lock) {
            main.tabs.selectTab(0);
        }
        JmeMainRows.focus(JmeMainRows.find(home, GroupListItem.class));
        JmeMainDriver.command(JmeMainDriver.commands().removeServiceCommand);
        assertNull(JmeMainRows.find(home, GroupListItem.class));
        assertNull("gone from the contacts tab", selectorEntry(services, title));
    }
}
