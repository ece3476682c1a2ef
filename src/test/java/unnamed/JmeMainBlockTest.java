package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
 * JmeMain's block list, signed in as bob with alice on the other side: bob blocks alice from her
 * row's menu, she is on the block list, the server keeps her there over a new sign-in and passes
 * none of her messages on; the block list's Unblock lets her messages through again, and still
 * holds after her chats are closed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainBlockTest {
    private static ChatServer server;
    private static Peer alice;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("bob", "bob1"));
        alice = Peer.signIn(server.port(), "alice", "alice1");
    }

    @AfterClass
    public static void stop() throws Exception {
        alice.close();
        server.close();
    }

    private static boolean waitForBlocked(boolean blocked) throws InterruptedException {
        User user = null;
        for (int i = 0; i < 300 && ((user = SharedContactManager.getInstance().getContactById(11)) == null || user.isPersonal() != blocked); i++) {
            Thread.sleep(100);
        }
        return user != null && user.isPersonal() == blocked;
    }

    /** Opens the block list from the main menu; alice's entry there, or null. */
    private static ContactItem blockList() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().blockListCommand);
        assertTrue(JmeMainDriver.waitFor(BlockedContactsForm.class));
        ContactItem item = JmeMainRows.find(MainController.getInstance().getCurrentPanel(), ContactItem.class);
        return item != null && item.contact.id == 11 ? item : null;
    }

    @Test
    public void a_aContactBlockedFromTheMenuIsOnTheBlockList() throws Exception {
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 11));
        JmeMainDriver.command(JmeMainDriver.commands().blockContactCommand);
        assertTrue("alice blocked", waitForBlocked(true));
        assertNotNull("alice on the block list", blockList());
        JmeMainDriver.command(JmeMainDriver.commands().backCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
    }

    @Test
    public void b_theServerKeepsTheBlockOverANewSignIn() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().signOutCommand);
        assertTrue(JmeMainDriver.waitFor(MainTabs.class));
        assertTrue(JmeMainDriver.signIn("bob", "bob1"));
        assertTrue("alice still blocked", waitForBlocked(true));
        alice.message(12, "are you there");
        alice.await("RESPONSE", "WHAT", "11");
    }

    @Test
    public void c_unblockedFromTheBlockListHerMessagesArrive() throws Exception {
        ContactItem item = blockList();
        assertNotNull(item);
        JmeMainDriver.command(JmeMainDriver.commands().unblockCommand);
        assertTrue("alice unblocked", waitForBlocked(false));
        alice.message(12, "hello again");
        MessageCollection chat = null;
        for (int i = 0; i < 300 && ((chat = GroupList.getInstance().getConversation(SharedContactManager.getInstance().getContactById(11))) == null
                || chat.items().length == 0); i++) {
            Thread.sleep(100);
        }
        assertNotNull("alice's message arrives", chat);
        Message[] messages = chat.items();
        assertEquals("only the message sent after the unblock", 1, messages.length);
        assertEquals("hello again", new String(messages[0].getData(), "UTF-8"));
    }

    /**
     * She wrote twice to bob and twice in the lounge; closing the chat (the last one, so every
     * conversation goes) gives back only the ties her messages held, and an unblock still holds.
     */
    @Test
    public void d_herChatsClosedAnUnblockStillHolds() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().backCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        alice.message(12, "still there?");
        alice.send("MESG", "hi all", "TARGET-ID", "100", "MESG-TARGET", "1", "CONTENT-TYPE", "text/plain", "LAST", "T");
        alice.send("MESG", "anyone?", "TARGET-ID", "100", "MESG-TARGET", "1", "CONTENT-TYPE", "text/plain", "LAST", "T");
        MessageCollection lounge = null;
        for (int i = 0; i < 300 && ((lounge = GroupList.getInstance().getConversation(SharedGroupDirectory.getInstance().getGroupByName("lounge"))) == null
                || lounge.items().length < 2 || GroupList.getInstance().getConversation(SharedContactManager.getInstance().getContactById(11)).items().length < 2); i++) {
            Thread.sleep(100);
        }
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 11));
        JmeMainDriver.command(JmeMainDriver.commands().privateChatCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
        JmeMainDriver.command(JmeMainDriver.commands().closeChatCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 11));
        JmeMainDriver.command(JmeMainDriver.commands().blockContactCommand);
        assertTrue("alice blocked", waitForBlocked(true));
        assertNotNull(blockList());
        JmeMainDriver.command(JmeMainDriver.commands().unblockCommand);
        assertTrue("alice unblocked", waitForBlocked(false));
    }
}
