package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * Chats on JmeMainJsr179: a contact's chat is listed once a message came, and its row opens it;
 * in the chat, the menu's Chats lists the chats too, and an entry there opens that chat.
 */
public class JmeMainJsr179ChatsTest {
    @Test
    public void listsTheChatsAndOpensOne() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            Peer carol = Peer.signIn(server.port(), "carol", "carol1");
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

            carol.message(11, "hello");
            MenuCommand chats = (MenuCommand) app.commands.chatMenuCommand.subCommands.lastElement();
            for (int i = 0; i < 300 && carols(chats) == null; i++) {
                Thread.sleep(100);
            }
            Emulator.press(-7);
            Jsr179Driver.pick(app, 1, chats);
            // (The menu makes its entries anew on each message and presence: the one shown now.)
            LinkCommand carols = carols(chats);
            Jsr179Driver.pick(app, 2, carols);
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < 300 && !shown.equals(Arrays.asList("hello")); i++) {
                Thread.sleep(100);
                shown.clear();
                Jsr179Driver.texts(app.getChatView().chatScreen.contentPanel, shown);
            }
            assertEquals("the chat menu's entry opens Carol's chat", Arrays.asList("hello"), shown);
            assertSame(carols.entry.owner, app.getChatView().chat);
        } finally {
            server.close();
        }
    }

    private static LinkCommand carols(MenuCommand chats) {
        for (Object entry : chats.subCommands.toArray()) {
            if (entry instanceof LinkCommand && "Carol".equals(((LinkCommand) entry).entry.owner.getDisplayName())) {
                return (LinkCommand) entry;
            }
        }
        return null;
    }
}
