package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * A gateway account on JmeMain's home page: its menu offers the service options, which show what
 * the network lets be edited of the identity; removed, it leaves the contacts tab's list of
 * services too. The stand-in server has no gateway accounts, so the test hands the client's event
 * hub a connected one, as the protocol does for a gateway account it is told of.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainGatewayTest {
    private static ChatServer server;
    private static ServiceEntry jabber;
    private static MainScreen2 main;
    private static PlaylistScreen home;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        jabber = SharedSessionController.getInstance().streamSource.values()[0];
        Bridge gateway = new Bridge(7);
        gateway.bridgeType = jabber.code;
        gateway.username = "alice@jabber.example";
        gateway.setConnected(true);
        ((ChatClient) SharedContactManager.getInstance().listener).eventHub.routeBridgeMessage(gateway);
        main = MainController.getInstance().getMainScreen();
        home = ((HomeScreen) JmeMainDriver.field(main.tabs.getContentById(0L), "target")).pendingPage;
        synchronized (Component.lock) {
            main.tabs.selectTab(0);
        }
        // Late sign-in updates can move the focus, so it is set until it stays on the gateway's row.
        for (int i = 0; i < 60 && !focusedFor(JmeMainRows.find(home, GroupListItem.class)); i++) {
            JmeMainRows.focus(JmeMainRows.find(home, GroupListItem.class));
        }
    }

    /** True when the main screen's focus chain still reaches the row half a second later. */
    private static boolean focusedFor(Component row) throws InterruptedException {
        Thread.sleep(500);
        synchronized (Component.lock) {
            for (Component c = main; c != null; c = c.getFocusChild()) {
                if (c == row) {
                    return true;
                }
            }
            return false;
        }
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
    public void a_theServiceOptionsShowWhatTheNetworkLetsBeEdited() throws Exception {
        Emulator.press(-5);
        for (int i = 0; i < 300 && main.softKeys.menuStack.size() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue("the gateway's menu offers its options",
                JmeMainDriver.commands().contactStatusMenu.subCommands.contains(JmeMainDriver.commands().serviceOptionsCommand));
        for (int i = 0; i < 6; i++) {
            Emulator.press(-2);
        }
        Emulator.press(-5);
        assertTrue(JmeMainDriver.waitFor(IdentityForm.class));
        IdentityForm form = (IdentityForm) MainController.getInstance().getCurrentPanel();
        assertEquals("the network names no nickname to edit", Boolean.FALSE, JmeMainDriver.field(form, "nicknameEditable"));
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
    }

    @Test
    public void b_aRemovedGatewayLeavesTheContactsTabsServices() throws Exception {
        ChatListScreen2 services = (ChatListScreen2) JmeMainDriver.field(main.tabs.getContentById(2L), "target");
        String title = jabber.name + " (alice@jabber.example)";
        assertEquals(title, selectorEntry(services, title).text);

        JmeMainDriver.command(JmeMainDriver.commands().removeServiceCommand);
        assertNull(JmeMainRows.find(home, GroupListItem.class));
        assertNull("gone from the contacts tab", selectorEntry(services, title));
    }
}
