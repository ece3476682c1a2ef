package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * JmeMain's soft-key popup menus: the menu soft key opens the main menu on the canvas, the
 * select key runs its focused entry (sign out, the first) and the menu closes.
 */
public class JmeMainMenuTest {
    private static ChatServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void theSelectKeyRunsTheFocusedEntryOfTheMenuTheSoftKeyOpened() throws Exception {
        CommandMenu softKeys = (CommandMenu) ((ViewStack) JmeMainDriver.field(PanelCanvas.screen, "panel")).overlay;
        for (int i = 0; i < 300 && !(softKeys.getRightCommand() instanceof MenuCommand); i++) {
            Thread.sleep(100);
        }
        Emulator.press(-7);
        for (int i = 0; i < 300 && softKeys.menuStack.size() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("the main menu is open", 1, softKeys.menuStack.size());
        Emulator.press(-5);
        for (int i = 0; i < 300 && softKeys.menuStack.size() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("the menu closed", 0, softKeys.menuStack.size());
        assertTrue("signed out, login form shown", JmeMainDriver.waitFor(MainTabs.class));
    }
}
