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
 * Earlier messages on JmeMainJsr179: bob wrote to alice while she was signed in elsewhere, and
 * once more when she is back; the chat opened from his row asks the server for those before the
 * one it holds and shows them above it, in the order written; the answer's end is no error.
 */
public class JmeMainJsr179HistoryTest {
    @Test
    public void aChatOpensWithTheMessagesTheContactWroteBefore() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            Peer elsewhere = Peer.signIn(server.port(), "alice", "alice1");
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            bob.message(11, "first");
            bob.message(11, "second");
            assertNotNull(elsewhere.await("MESG", "SOURCE-ID", "12", 30000));
            assertNotNull(elsewhere.await("MESG", "SOURCE-ID", "12", 30000));
            elsewhere.close();

            AppController app = Jsr179Driver.start(server);
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            bob.message(11, "third");
            MenuBuilder home = app.getMainPanel().menuScreen;
            home.showPage(home.contactsTabButton);
            Component bobsRow = null;
            for (int i = 0; i < 300 && bobsRow == null; i++) {
                Thread.sleep(100);
                for (int r = 0; r < home.contactsList.getChildCount(); r++) {
                    if ("Bob".equals(((ContactItem2) home.contactsList.getChildren()[r]).getUser().getDisplayName())) {
                        bobsRow = home.contactsList.getChildren()[r];
                    }
                }
            }
            String alert = JmeMainDriver.alertText();
            // Found, focused and chosen under the lock a key press holds: a change reloads the rows.
            synchronized (Component.lock) {
                for (int r = 0; r < home.contactsList.getChildCount(); r++) {
                    if ("Bob".equals(((ContactItem2) home.contactsList.getChildren()[r]).getUser().getDisplayName())) {
                        bobsRow = home.contactsList.getChildren()[r];
                    }
                }
                for (Component c = bobsRow; c.parent != null; c = c.parent) {
                    c.parent.setFocus(c);
                }
                Jsr179Driver.choose(app, app.commands.privateChatCommand);
            }
            assertTrue("the chat opens", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));

            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < 300 && shown.size() < 3; i++) {
                Thread.sleep(100);
                shown.clear();
                texts(app.getChatView().chatScreen.contentPanel, shown);
            }
            assertEquals("first, second, third", String.join(", ", shown));

            // A message after the answer's end: the end came before it, and is no error.
            bob.message(11, "fourth");
            for (int i = 0; i < 300 && shown.size() < 4; i++) {
                Thread.sleep(100);
                shown.clear();
                texts(app.getChatView().chatScreen.contentPanel, shown);
            }
            assertEquals("first, second, third, fourth", String.join(", ", shown));
            assertEquals("no alert since", alert, JmeMainDriver.alertText());
            bob.close();
        } finally {
            server.close();
        }
    }

    private static void texts(Component c, List<String> texts) throws Exception {
        if (c instanceof AudioMessageItem && ((AudioMessageItem) c).getMessage() != null) {
            texts.add(new String(((AudioMessageItem) c).getMessage().data, "UTF-8"));
        }
        for (int i = 0; i < c.getChildCount(); i++) {
            texts(c.getChildren()[i], texts);
        }
    }
}
