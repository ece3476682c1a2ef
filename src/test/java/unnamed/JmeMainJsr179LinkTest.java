package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * A link in a message on JmeMainJsr179: the chat menu's Show lists the links of the message in
 * focus, and a link's entry hands it to the device's browser (MIDlet.platformRequest).
 */
public class JmeMainJsr179LinkTest {
    @Test
    public void aLinkOfTheMessageOpensInTheBrowser() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            assertTrue("the welcome alert", Jsr179Driver.answerAlert(app));
            List<String> requested = Emulator.browserRequests();
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            bob.message(11, "see www.example.com today");
            ContactItem2 row = Jsr179Driver.onlineRow(app, "Bob");
            for (int i = 0; i < 300 && row.getContact().pendingCount == 0; i++) {
                Thread.sleep(100);
            }
            Jsr179Driver.focus(row);
            Emulator.press(-5);
            assertTrue("the chat", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
            AudioMessageItem message = null;
            for (int i = 0; i < 300 && message == null; i++) {
                Thread.sleep(100);
                message = (AudioMessageItem) find(app.getChatView().chatScreen.contentPanel);
            }
            Jsr179Driver.focus(message);
            Emulator.press(-7);
            Jsr179Driver.pick(app, 1, app.commands.messageMenuCommand);
            Jsr179Driver.pick(app, 2, (MenuCommand) app.commands.messageMenuCommand.subCommands.elementAt(0));
            for (int i = 0; i < 300 && requested.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals("the browser is asked for the link", "[http://www.example.com]", requested.toString());
        } finally {
            server.close();
        }
    }

    private static Component find(Component c) {
        if (c instanceof AudioMessageItem && ((AudioMessageItem) c).getMessage() != null) {
            return c;
        }
        for (int i = 0; i < c.getChildCount(); i++) {
            Component found = find(c.getChildren()[i]);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
