package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/** Chats on JmeMainJsr179: a contact's chat is listed once a message came, and its row opens it. */
public class JmeMainJsr179ChatsTest {
    @Test
    public void listsTheChatsAndOpensOne() throws Exception {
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

            Jsr179Driver.choose(app, app.commands.chatsCommand);
            assertTrue("Chats opens", Jsr179Driver.waitFor(app, MessageList.class, true));
            ContactItem2 chat = null;
            for (Component c : ((Component) Jsr179Driver.field(app.getMessageList(), BaseFormScreen.class, "contentList")).getChildren()) {
                if (c instanceof ContactItem2 && "Bob".equals(((ContactItem2) c).getUser().getDisplayName())) {
                    chat = (ContactItem2) c;
                }
            }
            assertTrue("the contact's chat is listed", chat != null);
            Jsr179Driver.focus(chat);
            Emulator.press(-5);
            assertTrue("its row opens the chat", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
        } finally {
            server.close();
        }
    }
}
