package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * The own status on JmeMainJsr179: Away, offered in the menu's Settings once signed in through the
 * form (which saves the login), reaches the user's contacts through the server and is kept on the
 * account; Online brings the user back.
 */
public class JmeMainJsr179StatusTest {
    @Test
    public void awayAndBackReachTheContacts() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            assertTrue("the welcome alert", Jsr179Driver.answerAlert(app));
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            Emulator.press(-7);
            Jsr179Driver.pick(app, 1, app.commands.settingsCommand);
            Jsr179Driver.pick(app, 2, app.commands.awayCommand);
            assertNotNull("the contact sees the user away",
                    bob.await("CONTACT DETAIL", "ONLINE-STATUS", "2", 30000));
            assertEquals(Statuses.AWAY, AccountProfile.getCurrent().getStatus());

            Jsr179Driver.choose(app, app.commands.onlineCommand);
            assertNotNull("and online again", bob.await("CONTACT DETAIL", "ONLINE-STATUS", "1", 30000));
        } finally {
            server.close();
        }
    }
}
