package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * A group member who is no contact of bob's (carol, who joins the lounge) is asked to be one from
 * her row's menu: the invite form shows the service and her name, and Send asks her with the
 * message written.
 */
public class JmeMainInviteTest {
    private static ChatServer server;
    private static Peer carol;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("bob", "bob1"));
        carol = Peer.signIn(server.port(), "carol", "carol1");
    }

    @AfterClass
    public static void stop() throws Exception {
        carol.close();
        server.close();
    }

    @Test
    public void aMemberIsAskedWithAMessageFromTheInviteForm() throws Exception {
        carol.send("GROUP SUBSCRIBE", new String[] {"NAME", "lounge"}, "letmein".getBytes("UTF-8"));
        MainScreen2 main = MainController.getInstance().getMainScreen();
        Component page = null;
        UserRow row = null;
        for (int i = 0; i < 300 && row == null; i++) {
            Thread.sleep(100);
            GroupSummary lounge = SharedGroupDirectory.getInstance().getGroupByName("lounge");
            page = lounge == null ? null : main.tabs.getContentById(RecordWriter.idOf(lounge));
            row = page == null ? null : JmeMainRows.row(page, UserRow.class, 13);
        }
        assertNotNull("carol in the lounge", row);
        synchronized (Component.lock) {
            main.tabs.selectTabById(RecordWriter.idOf(SharedGroupDirectory.getInstance().getGroupByName("lounge")));
        }
        JmeMainRows.focus(row);
        JmeMainDriver.command(JmeMainDriver.commands().addContactCommand);
        assertTrue(JmeMainDriver.waitFor(InviteRequestForm.class));
        InviteRequestForm form = (InviteRequestForm) MainController.getInstance().getCurrentPanel();
        assertEquals("Chatterly", form.serviceLabel.text);
        assertEquals("Carol", form.contactLabel.text);
        form.messageField.setText("let's talk");
        JmeMainRows.focus(form.sendItem);
        Emulator.press(-5);
        assertEquals("let's talk", carol.await("CONTACT ADD", "SOURCE-ID", "12", 30000).text());
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        assertFalse("Send is pressed once", form.sendItem.isFocusable());
    }
}
