package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * Private chat on JmeMainJsr179: a message from a contact marks the contact's row; selecting the
 * row opens the chat with the message; the text typed and sent reaches the contact; the chat
 * shows each message once (the earlier messages it asks for on opening are from before the ones
 * it holds), with its time, not failed; the row's Private Chat command opens the chat too.
 */
public class JmeMainJsr179ChatTest {
    @Test
    public void sendsAndReceivesInAPrivateChat() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            bob.message(11, "hi alice");
            ContactItem2 row = Jsr179Driver.onlineRow(app, "Bob");
            for (int i = 0; i < 300 && row.getContact().pendingCount == 0; i++) {
                Thread.sleep(100);
            }
            assertTrue("the contact's row counts the unread message", row.getContact().pendingCount > 0);
            Jsr179Driver.focus(row);
            Emulator.press(-5);
            assertTrue("selecting the row opens the chat", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
            MessageComposeScreen chat = app.getChatView();
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < 300 && !shown.contains("hi alice"); i++) {
                Thread.sleep(100);
                shown.clear();
                Jsr179Driver.texts(chat.chatScreen.contentPanel, shown);
            }
            assertTrue("the message shows in the chat: " + shown, shown.contains("hi alice"));

            ((Widget2) Jsr179Driver.field(chat, MessageComposeScreen.class, "textInput")).setText("hello bob");
            chat.refreshCommands();
            Jsr179Driver.choose(app, app.commands.sendCommand);
            Peer.Packet sent = bob.await("MESG", "SOURCE-ID", "11", 30000);
            assertNotNull("the contact gets the answer", sent);
            assertEquals("hello bob", sent.text());
            // Sent after the question for earlier messages, so the answer comes before it.
            bob.message(11, "bye");
            for (int i = 0; i < 300 && !shown.contains("bye"); i++) {
                Thread.sleep(100);
                shown.clear();
                Jsr179Driver.texts(chat.chatScreen.contentPanel, shown);
            }
            assertEquals("[hi alice, hello bob, bye]", shown.toString());
            List<Integer> states = new ArrayList<Integer>();
            states(chat.chatScreen.contentPanel, states);
            assertEquals("each shown with its time (state 2), none failed (4)", "[2, 2, 2]", states.toString());

            Jsr179Driver.choose(app, app.commands.backCommand);
            Jsr179Driver.chooseOn(app, Jsr179Driver.onlineRow(app, "Bob"), app.commands.privateChatCommand);
            assertTrue("Private Chat opens it again", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
        } finally {
            server.close();
        }
    }

    private static void states(Component c, List<Integer> states) {
        if (c instanceof AudioMessageItem && ((AudioMessageItem) c).getMessage() != null) {
            states.add(((AudioMessageItem) c).getMessage().state);
        }
        for (int i = 0; i < c.getChildCount(); i++) {
            states(c.getChildren()[i], states);
        }
    }
}
