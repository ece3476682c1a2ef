package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;

/** Exit on JmeMain's main screen: it asks first; yes signs the user out to quit. */
public class JmeMainExitTest {
    @Test
    public void exitAsksThenSignsOut() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            JmeMainDriver.start(server, new HashMap<String, String>());
            assertTrue(JmeMainDriver.signIn("alice", "alice1"));
            FormItemContainer before = AlertDialogs.screenManager;
            JmeMainDriver.command(JmeMainDriver.commands().exitCommand);
            for (int i = 0; i < 300 && AlertDialogs.screenManager == before; i++) {
                Thread.sleep(100);
            }
            assertTrue("Exit asks first", Context.getInstance().isLoggedIn() && AlertDialogs.screenManager != before);
            Emulator.press(-6);
            for (int i = 0; i < 300 && Context.getInstance().isLoggedIn(); i++) {
                Thread.sleep(100);
            }
            assertFalse("signed out to quit", Context.getInstance().isLoggedIn());
        } finally {
            server.close();
        }
    }
}
