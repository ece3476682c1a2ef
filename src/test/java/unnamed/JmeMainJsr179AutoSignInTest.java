package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import chatserver.ChatServer;

/**
 * An account signed in with "sign in automatically" ticked on JmeMainJsr179's sign-in form signs
 * in again by itself when the MIDlet is started the next time.
 */
public class JmeMainJsr179AutoSignInTest {
    @Test
    public void theSavedAccountSignsInAtTheNextStart() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            Jsr179Driver.signIn(app, "alice", "alice1", true);
            assertTrue("signed in from the form", Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            // The MIDlet ends (closing the session) and is started again.
            MIDletBridge.getMIDletAccess().destroyApp(true);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, false));
            app = Jsr179Driver.startAgain(server);
            assertTrue("signed in at start", Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
        } finally {
            server.close();
        }
    }
}
