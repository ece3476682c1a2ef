package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;
import java.util.Map;
import java.util.Vector;

/**
 * JmeMain's private chat, signed in as alice with bob on the other side: a chat opened from the
 * contacts tab sends a text the server relays and acknowledges; bob's answers show in the open
 * chat, and in the chat list with the new-message count while alice is on the main screen; with
 * the spam filter on, a message from a user who is no contact is kept out; a sign-out from the
 * chat, or the account signed in elsewhere, shows the login form before the chats are cleared;
 * after a sign-out, the text box of the first chat closes with what was typed; another account
 * signed in after a sign-out reads its own name on its messages.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainChatTest {
    private static ChatServer server;
    private static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        // The spam filter of the settings, kept in the account's profile, which the login form reads.
        UserProfile2 profile = UserProfile2.getProfile("alice");
        profile.setSpamFilter(true);
        profile.flush();
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        bob = new Peer(server.port(), "bob", "bob1");
    }

    @AfterClass
    public static void stop() throws Exception {
        bob.close();
        server.close();
    }

    private static ChatScreen chat() {
        return (ChatScreen) ((ConversationListScreen) MainController.getInstance().getCurrentPanel()).chatTabs.getSelectedContent();
    }

    private static boolean waitForState(Message message, int state) throws InterruptedException {
        for (int i = 0; i < 300 && message.state != state; i++) {
            Thread.sleep(100);
        }
        return message.state == state;
    }

    @Test
    public void a_aTextToAContactIsRelayedAndAcknowledged() throws Exception {
        UserRow row = JmeMainRows.waitForRow(UserRow.class, 12);
        assertNotNull("bob in the contacts tab", row);
        JmeMainRows.focus(row);
        JmeMainDriver.command(JmeMainDriver.commands().privateChatCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
        assertEquals(12, chat().channel.id);

        chat().inputText.setText("hello bob");
        JmeMainDriver.command(JmeMainDriver.commands().sendCommand);
        Map<String, String> relayed = bob.await("MESG", "SOURCE-ID", "11");
        assertNotNull("bob gets the message", relayed);
        assertEquals("hello bob", relayed.get("BODY"));
        assertEquals("text/plain", relayed.get("CONTENT-TYPE"));
        Message sent = GroupList.getInstance().getConversation(chat().channel).items()[0];
        assertTrue("shown as sent once the server answers", waitForState(sent, 2));
    }

    @Test
    public void b_aReplyShowsInTheOpenChat() throws Exception {
        bob.message(11, "hi alice");
        ChatScreen chat = chat();
        MessageItem2 shown = null;
        for (int i = 0; i < 300 && shown == null; i++) {
            Thread.sleep(100);
            shown = find(chat.chatList, "hi alice");
        }
        assertNotNull("the reply in the chat", shown);
    }

    @Test
    public void c_aMessageOnTheMainScreenIsNoticedInTheChatList() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().exitCommand);
        assertTrue("the main screen after Exit; shown: " + MainController.getInstance().getCurrentPanel(),
                JmeMainDriver.waitFor(MainScreen2.class));
        bob.message(11, "are you there?");
        testsupport.Emulator.press(-3);
        MessageItem item = null;
        for (int i = 0; i < 300 && (item == null || !"are you there?".equals(item.statusText)); i++) {
            Thread.sleep(100);
            item = JmeMainRows.row(MainController.getInstance().getMainScreen(), MessageItem.class, 12);
        }
        assertEquals("are you there?", item.statusText);
        assertEquals("one new message", 1, item.getContact().getUnreadCount());

        // The chat kept while away shows the whole conversation.
        JmeMainRows.focus(item);
        testsupport.Emulator.press(-5);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
        assertNotNull(find(chat().chatList, "hello bob"));
        assertNotNull(find(chat().chatList, "are you there?"));
    }

    @Test
    public void d_theSpamFilterKeepsOutAMessageFromANonContact() throws Exception {
        Peer carol = Peer.signIn(server.port(), "carol", "carol1");
        carol.send("CONTACT UPDATE", null, "CONTACT-ID", "11", "REMOVE", "1");
        carol.message(11, "buy now");
        assertNotNull(carol.await("RESPONSE", "WHAT", "11", 30000));
        bob.message(11, "still here?");
        for (int i = 0; i < 300 && find(chat().chatList, "still here?") == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("a contact's message comes", find(chat().chatList, "still here?"));
        ConversationListScreen chats = (ConversationListScreen) MainController.getInstance().getCurrentPanel();
        assertNull("carol's does not", chats.chatTabs.getContentById(RecordWriter.idOf(new User(13))));
        carol.close();
    }

    /** What is on screen when the rosters drop what they hold, as a listener of the contacts hears it. */
    private static final class ShownAtDisconnect implements RosterListener {
        volatile Object shown;

        public void onDisconnect() {
            shown = MainController.getInstance().getCurrentPanel();
        }

        public void onContactUpdate(User user, GroupSummary summary) {
        }

        public void onContactsList(Vector contacts, GroupSummary summary) {
        }

        public void onMessageText(User user, String text) {
        }

        public void onGroupsList(Vector groups, GroupSummary summary) {
        }

        public void onPresence(User user, GroupSummary summary) {
        }
    }

    @Test
    public void e_afterASignOutTheFirstChatsTextBoxCloses() throws Exception {
        // Signed out from inside the chat, the login form replaces it before its tabs are cleared.
        ShownAtDisconnect listener = new ShownAtDisconnect();
        SharedContactManager.getInstance().addListener(listener);
        JmeMainDriver.command(JmeMainDriver.commands().signOutCommand);
        assertTrue("the login form, not the emptied chat: " + listener.shown, listener.shown instanceof MainTabs);
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 12));
        JmeMainDriver.command(JmeMainDriver.commands().privateChatCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
        int[] at = JmeMainRows.middle(chat().inputText);
        Emulator.tap(at[0], at[1]);
        Displayable box = Emulator.waitForCurrent(InputTextBox.class, 10000);
        assertTrue("the text box", box instanceof InputTextBox);
        ((TextBox) box).setString("typed");
        ((InputTextBox) box).commandAction(InputHost.multiCommand, box);
        assertTrue("closed", Emulator.waitForCurrent(PanelCanvas.class, 10000) instanceof PanelCanvas);
        assertEquals("typed", chat().inputText.getName());
    }

    @Test
    public void f_signedInElsewhereTheLoginFormReplacesTheChatBeforeItIsCleared() throws Exception {
        ShownAtDisconnect listener = new ShownAtDisconnect();
        SharedContactManager.getInstance().addListener(listener);
        Peer other = Peer.signIn(server.port(), "alice", "alice1");
        assertTrue(JmeMainDriver.waitFor(MainTabs.class));
        for (int i = 0; i < 100 && listener.shown == null; i++) {
            Thread.sleep(100);
        }
        assertTrue("the login form, not the emptied chat: " + listener.shown, listener.shown instanceof MainTabs);
        assertTrue(JmeMainDriver.alertText().contains("connectivityGhosted"));
        other.close();
    }

    @Test
    public void g_anotherAccountSignedInAfterASignOutReadsItsOwnNameOnItsMessages() throws Exception {
        // Signed out with a chat open (closing it asks for the own user), then in as bob.
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 12));
        JmeMainDriver.command(JmeMainDriver.commands().privateChatCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
        JmeMainDriver.command(JmeMainDriver.commands().signOutCommand);
        assertTrue(JmeMainDriver.waitFor(MainTabs.class));
        bob.close();
        Peer alice = Peer.signIn(server.port(), "alice", "alice1");
        assertTrue(JmeMainDriver.signIn("bob", "bob1"));
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 11));
        JmeMainDriver.command(JmeMainDriver.commands().privateChatCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
        chat().inputText.setText("from bob");
        JmeMainDriver.command(JmeMainDriver.commands().sendCommand);
        assertNotNull("alice gets it from bob", alice.await("MESG", "SOURCE-ID", "12"));
        MessageItem2 shown = null;
        for (int i = 0; i < 300 && shown == null; i++) {
            Thread.sleep(100);
            shown = find(chat().chatList, "from bob");
        }
        assertEquals("the bubble names its author", "Bob", DisplayNameRegistry.getDisplayName(shown.getBubble().message.recipient));
        alice.close();
    }

    private static MessageItem2 find(Component root, String text) {
        synchronized (Component.lock) {
            if (root instanceof MessageItem2 && text.equals(new String(((MessageItem2) root).getBubble().message.data))) {
                return (MessageItem2) root;
            }
            for (Component child : root.getChildren()) {
                MessageItem2 found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }
}
