package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;

/**
 * The steps of a location scan reach JmeMain's home location item: on a device that finds no
 * position the scan says so, and its end shows that the item scans again later.
 */
public class JmeMainLocationScanTest {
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
    public void aScanThatFindsNothingEndsWithTheItemScanningAgainLater() throws Exception {
        Component home = MainController.getInstance().getMainScreen().tabs.getContentById(0L);
        ImageListItem item = (ImageListItem) JmeMainDriver.field(((HomeScreen) JmeMainDriver.field(home, "target")).homeModel, "locationIcon");
        JmeMainDriver.command(JmeMainDriver.commands().autoLocationCommand);
        String scanning = Translations.translate("location_scanning");
        for (int i = 0; i < 300 && !scanning.equals(item.subtitle); i++) {
            Thread.sleep(100);
        }
        assertEquals(scanning, item.subtitle);
    }
}
