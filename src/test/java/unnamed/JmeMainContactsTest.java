package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * JmeMain's contacts, signed in as bob with carol (not yet a contact) on the other side: her
 * request shows on the home page and is declined, then accepted; her presence changes move her
 * row; bob removes her and asks her again by name from the add-contact form. A contact's row shows
 * the avatar the server gives. Bob is no row of his own contacts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainContactsTest {
    private static ChatServer server;
    private static Peer carol;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        // A device with the file API, where the avatars are kept.
        System.setProperty("microedition.io.file.FileConnection.version", "1.0");
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("bob", "bob1"));
        carol = Peer.signIn(server.port(), "carol", "carol1");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private static void request(String text) throws Exception {
        carol.send("CONTACT ADD", new String[] {"NAME", "bob"}, text.getBytes("UTF-8"));
    }

    /** Waits until the row of the member is gone from the screen shown. */
    private static boolean gone(Class<? extends ContactListItem> type, long id) throws InterruptedException {
        for (int i = 0; i < 300 && JmeMainRows.row(MainController.getInstance().getCurrentPanel(), type, id) != null; i++) {
            Thread.sleep(100);
        }
        return JmeMainRows.row(MainController.getInstance().getCurrentPanel(), type, id) == null;
    }

    @Test
    public void a_aRequestShowsOnTheHomePageAndIsDeclined() throws Exception {
        Emulator.press(-3);
        Emulator.press(-3);
        request("hi bob");
        PendingRequestItem row = JmeMainRows.waitForRow(PendingRequestItem.class, 13);
        assertNotNull("carol's request on the home page", row);
        assertEquals("hi bob", row.statusText);
        JmeMainRows.focus(row);
        JmeMainDriver.command(JmeMainDriver.commands().declineCommand);
        assertTrue("the declined request goes", gone(PendingRequestItem.class, 13));
    }

    @Test
    public void b_anAcceptedRequestMakesAContact() throws Exception {
        request("hi again");
        PendingRequestItem row = JmeMainRows.waitForRow(PendingRequestItem.class, 13);
        JmeMainRows.focus(row);
        JmeMainDriver.command(JmeMainDriver.commands().acceptCommand);
        Peer.Packet detail = carol.await("CONTACT DETAIL", "CONTACT-ID", "12", 30000);
        assertEquals("bob is carol's contact", "T", detail.get("CONTACT"));
        assertTrue("the request goes", gone(PendingRequestItem.class, 13));
        Emulator.press(-4);
        Emulator.press(-4);
        assertNotNull("carol in the contacts tab", JmeMainRows.waitForRow(UserRow.class, 13));
    }

    @Test
    public void c_aContactsPresenceIsShownAsItChanges() throws Exception {
        carol.send("CONTACT DETAIL", new String[] {"ONLINE-STATUS", "2"}, null);
        User user = SharedContactManager.getInstance().getContactById(13);
        for (int i = 0; i < 300 && user.getPresence() != Presence.AWAY; i++) {
            Thread.sleep(100);
        }
        assertSame(Presence.AWAY, user.getPresence());
    }

    @Test
    public void d_aRemovedContactLeavesTheList() throws Exception {
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 13));
        JmeMainDriver.command(JmeMainDriver.commands().deleteCommand);
        for (int i = 0; i < 300 && AlertDialogs.screenManager == null; i++) {
            Thread.sleep(100);
        }
        Emulator.press(-5);
        Peer.Packet detail = carol.await("CONTACT DETAIL", "CONTACT-ID", "12", 30000);
        assertEquals("carol told she lost bob", "0", detail.get("CONTACT"));
        assertTrue("carol's row goes", gone(UserRow.class, 13));
    }

    @Test
    public void e_aContactIsAskedForByName() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().addContactMenuItem);
        assertTrue(JmeMainDriver.waitFor(ContactsScreen.class));
        InviteForm form = ((ContactsScreen) MainController.getInstance().getCurrentPanel()).contactList;
        form.contactIdField.setText("carol");
        form.messageField.setText("add me");
        JmeMainDriver.command(JmeMainDriver.commands().addCommand);
        Peer.Packet add = carol.await("CONTACT ADD", "SOURCE-ID", "12", 30000);
        assertNotNull("carol asked", add);
        assertEquals("add me", add.text());
    }

    @Test
    public void f_aContactWhoSignsOffMovesToTheOfflineList() throws Exception {
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        ChatListScreen list = JmeMainRows.find(MainController.getInstance().getMainScreen(), ChatListScreen.class);
        FilteredList online = (FilteredList) JmeMainDriver.field(list, "onlineList");
        FilteredList offline = (FilteredList) JmeMainDriver.field(list, "offlineList");
        User alice = SharedContactManager.getInstance().getContactById(11);
        Peer peer = Peer.signIn(server.port(), "alice", "alice1");
        for (int i = 0; i < 300 && online.findByKey(alice) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("alice online", online.findByKey(alice));
        peer.close();
        for (int i = 0; i < 300 && offline.findByKey(alice) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("alice offline", offline.findByKey(alice));
        assertNull(online.findByKey(alice));
    }

    @Test
    public void g_aPremiumAccountSeesAContactsAvatar() throws Exception {
        // The stand-in has no premium accounts: bob's account is made one here (privileges 0x100000).
        Context.getInstance().getCurrentUser().bridgeLevel = 0x100000;
        Peer peer = Peer.signIn(server.port(), "alice", "alice1");
        UserRow alice = JmeMainRows.waitForRow(UserRow.class, 11);
        int[] pixel = new int[1];
        for (int i = 0; i < 300 && pixel[0] != 0xFFE0E0E0; i++) {
            Thread.sleep(100);
            ((javax.microedition.lcdui.Image) JmeMainDriver.field(alice, "icon")).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        }
        assertEquals("the server's grey avatar", 0xFFE0E0E0, pixel[0]);
        peer.close();
    }

    @Test
    public void h_theUserIsNoRowOfTheirOwnContacts() throws Exception {
        Peer peer = Peer.signIn(server.port(), "alice", "alice1");
        assertNotNull("alice's row in the contacts tab", JmeMainRows.waitForRow(UserRow.class, 11));
        ChatListScreen list = JmeMainRows.find(MainController.getInstance().getMainScreen(), ChatListScreen.class);
        assertNull("bob's row in his contacts tab", JmeMainRows.row(list, UserRow.class, 12));
        peer.close();
    }
}
