package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Peer;

/**
 * Private chat on JmeMainJsr179: the contact's Private Chat command opens the chat, the text typed
 * and sent reaches the contact, and the contact's answer shows in the chat.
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

            Jsr179Driver.chooseOn(app, Jsr179Driver.onlineRow(app, "Bob"), app.commands.privateChatCommand);
            assertTrue("the chat opens", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
            MessageComposeScreen chat = app.getChatView();
            ((Widget2) Jsr179Driver.field(chat, MessageComposeScreen.class, "textInput")).setText("hello bob");
            chat.refreshCommands();
            Jsr179Driver.choose(app, app.commands.sendCommand);
            Peer.Packet sent = bob.await("MESG", "SOURCE-ID", "11", 30000);
            assertNotNull("the contact gets the message", sent);
            assertEquals("hello bob", sent.text());

            bob.message(11, "hi alice");
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < 300 && !shown.contains("hi alice"); i++) {
                Thread.sleep(100);
                shown.clear();
                texts(chat.chatScreen.contentPanel, shown);
            }
            assertTrue("the answer shows in the chat: " + shown, shown.contains("hi alice") && shown.contains("hello bob"));
        } finally {
            server.close();
        }
    }

    private static void texts(Component c, List<String> texts) throws Exception {
        if (c instanceof AudioMessageItem) {
            texts.add(new String(((AudioMessageItem) c).getMessage().data, "UTF-8"));
        }
        for (int i = 0; i < c.getChildCount(); i++) {
            texts(c.getChildren()[i], texts);
        }
    }
}
