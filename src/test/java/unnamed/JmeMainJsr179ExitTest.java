package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Peer;

/** Exit on JmeMainJsr179: confirmed, it signs the user out; the contact sees it. */
public class JmeMainJsr179ExitTest {
    @Test
    public void exitSignsOutAndEnds() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            Jsr179Driver.onlineRow(app, "Bob");

            Jsr179Driver.choose(app, app.commands.exitCommand);
            assertTrue("Exit asks first", Jsr179Driver.answerAlert(app));
            assertNotNull("the contact sees the user go", bob.await("CONTACT DETAIL", "ONLINE-STATUS", "0", 30000));
        } finally {
            server.close();
        }
    }
}
