package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * The rows' menus on JmeMainJsr179, opened with the select key on a row: a group's row offers
 * Leave Group and Group Chat, which opens the group's chat; a contact's row offers Properties,
 * which shows the contact's nickname and status message.
 */
public class JmeMainJsr179RowMenusTest {
    private static ChatServer server;
    private static AppController app;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        app = Jsr179Driver.start(server);
        assertTrue("the welcome alert", Jsr179Driver.answerAlert(app));
        Peer.signIn(server.port(), "bob", "bob1");
        Jsr179Driver.signIn(app, "alice", "alice1", false);
        assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void aGroupsRowOpensTheGroupChat() throws Exception {
        Jsr179Driver.focus(Jsr179Driver.groupRow(app, "lounge"));
        Emulator.press(-5);
        Jsr179Driver.pick(app, 1, app.commands.groupChatCommand);
        assertTrue("the group chat opens", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
        Jsr179Driver.choose(app, app.commands.backCommand);
        assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
    }

    @Test
    public void aContactsPropertiesShowTheContact() throws Exception {
        Jsr179Driver.focus(Jsr179Driver.onlineRow(app, "Bob"));
        Emulator.press(-5);
        Jsr179Driver.pick(app, 1, app.commands.propertiesCommand);
        for (int i = 0; i < 300 && !JmeMainDriver.alertText().contains("Available"); i++) {
            Thread.sleep(100);
        }
        String text = JmeMainDriver.alertText();
        assertTrue("the contact's nickname and status message: " + text, text.contains("Bob") && text.contains("Available"));
        assertTrue(Jsr179Driver.answerAlert(app));
    }
}
