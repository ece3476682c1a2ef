package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * JmeMain's earlier messages: bob wrote to alice while she was signed in elsewhere, so her chat
 * with him opens empty; the chat's earlier-messages row fetches his messages from the server.
 */
public class JmeMainHistoryTest {
    @Test
    public void theEarlierMessagesRowShowsWhatTheContactWroteBefore() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            Peer elsewhere = Peer.signIn(server.port(), "alice", "alice1");
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            bob.message(11, "first");
            bob.message(11, "second");
            assertNotNull(elsewhere.await("MESG", "SOURCE-ID", "12", 30000));
            assertNotNull(elsewhere.await("MESG", "SOURCE-ID", "12", 30000));
            elsewhere.close();

            JmeMainDriver.start(server, new HashMap<String, String>());
            assertTrue(JmeMainDriver.signIn("alice", "alice1"));
            JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 12));
            JmeMainDriver.command(JmeMainDriver.commands().privateChatCommand);
            assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
            ChatScreen chat = (ChatScreen) ((ConversationListScreen) MainController.getInstance().getCurrentPanel()).chatTabs.getSelectedContent();
            assertEquals("the chat opens empty", new ArrayList<String>(), texts(chat.chatList));

            JmeMainRows.focus(chat.chatList.rootItem);
            Emulator.press(-5);
            List<String> shown = texts(chat.chatList);
            for (int i = 0; i < 300 && shown.size() < 2; i++) {
                Thread.sleep(100);
                shown = texts(chat.chatList);
            }
            assertEquals("first, second", String.join(", ", shown));
            bob.close();
        } finally {
            server.close();
        }
    }

    private static List<String> texts(Component root) {
        List<String> texts = new ArrayList<String>();
        synchronized (Component.lock) {
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(Component node, List<String> texts) {
        if (node instanceof MessageItem2) {
            texts.add(new String(((MessageItem2) node).getBubble().message.data));
        }
        for (Component child : node.getChildren()) {
            collect(child, texts);
        }
    }
}
