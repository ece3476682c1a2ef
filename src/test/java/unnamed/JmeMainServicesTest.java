package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;

/**
 * Adding a bridge account from JmeMain's main menu: the screen lists the networks the server
 * named at sign-in, and choosing one asks the server for its fields; the stand-in answers that
 * bridging is not available, which the client shows.
 */
public class JmeMainServicesTest {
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
    public void choosingANetworkShowsThatBridgingIsNotAvailable() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().addServiceCommand);
        assertTrue(JmeMainDriver.waitFor(LoadedServiceScreen.class));
        LoadedServiceScreen services = (LoadedServiceScreen) MainController.getInstance().getCurrentPanel();
        assertEquals("the server's networks", 1, services.rootContainer.getChildCount());
        ImageListItem network = (ImageListItem) services.rootContainer.getChildren()[0];
        assertEquals("Jabber", network.title);

        CommandEvent choose = new CommandEvent();
        choose.item = network;
        services.onCommand(choose);
        String refusal = Translations.translateIndexed("serverResponseCode", 14);
        for (int i = 0; i < 300 && !JmeMainDriver.alertText().contains(refusal); i++) {
            Thread.sleep(100);
        }
        assertTrue(JmeMainDriver.alertText(), JmeMainDriver.alertText().contains(refusal));
    }
}
