package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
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
 * with him opens empty; the chat's earlier-messages row fetches his messages from the server, with
 * the time he wrote them, and asked again with nothing earlier, adds none and stops showing that
 * it retrieves them.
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
            long written = System.currentTimeMillis();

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
            assertTrue("shown with the time bob wrote it", firstTime(chat.chatList) <= written * 1000L);

            // Asked again, with nothing earlier: the end of the answer takes the "retrieving" row away.
            for (int i = 0; i < 300 && chat.chatList.autoExpand; i++) {
                Thread.sleep(100);
            }
            ChatBubble asked = chat.chatList.currentNode;
            Emulator.press(-5);
            for (int i = 0; i < 300 && !ended(chat.chatList, asked); i++) {
                Thread.sleep(100);
            }
            assertNotSame("asked again", asked, chat.chatList.currentNode);
            assertTrue("no row retrieving", ended(chat.chatList, asked));
            assertEquals("nothing added", "first, second", String.join(", ", texts(chat.chatList)));
            bob.close();
        } finally {
            server.close();
        }
    }

    /** True once the list asked again and the answer's end took its "retrieving" row away. */
    private static boolean ended(MainTreeForm list, ChatBubble before) {
        synchronized (Component.lock) {
            return list.currentNode != before && list.currentNode.getParent() != list.tree && !list.autoExpand;
        }
    }

    /** The time of the first message shown, in microseconds. */
    private static long firstTime(MainTreeForm list) {
        synchronized (Component.lock) {
            for (Component child : list.tree.getChildren()) {
                if (child instanceof MessageItem2) {
                    return ((MessageItem2) child).getBubble().message.timestamp;
                }
            }
            return Long.MAX_VALUE;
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
