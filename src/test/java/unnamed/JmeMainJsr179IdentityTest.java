package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Peer;

/**
 * My Identity on JmeMainJsr179: the nickname and status line set on its form reach a contact; an
 * emptied status line is taken off the user's own row in a group's tab too, and the status bar
 * keeps the user's presence when the form closes.
 */
public class JmeMainJsr179IdentityTest {
    @Test
    public void aContactSeesTheNewIdentity() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            Jsr179Driver.choose(app, app.commands.myIdentityCommand);
            assertTrue(Jsr179Driver.waitFor(app, StatusMonitor.class, true));
            StatusMonitor form = app.getStatusMonitor();
            ((Widget2) Jsr179Driver.field(form, StatusMonitor.class, "nicknameField")).setText("Ally");
            ((Widget2) Jsr179Driver.field(form, StatusMonitor.class, "statusField")).setText("at lunch");
            CommandEvent ok = new CommandEvent();
            ok.command = app.commands.okCommand;
            form.onCommand(ok);
            Peer.Packet seen = bob.await("CONTACT DETAIL", "NICKNAME", "Ally", 30000);
            assertNotNull("the contact sees the nickname", seen);
            assertEquals("and the status line", "at lunch", seen.get("STATUS"));
            assertTrue("back on the main screen", Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            Jsr179Driver.choose(app, app.commands.myIdentityCommand);
            assertTrue(Jsr179Driver.waitFor(app, StatusMonitor.class, true));
            ((Widget2) Jsr179Driver.field(form, StatusMonitor.class, "statusField")).setText("");
            form.onCommand(ok);
            assertNotNull("the contact sees the line emptied", bob.await("CONTACT DETAIL", "STATUS", "", 30000));
            PresenceList online = (PresenceList) Jsr179Driver.field(Jsr179Driver.groupTab(app, "lounge"), PresenceScreen.class, "onlineList");
            Object line = null;
            for (int i = 0; i < 300 && !"Online".equals(line); i++) {
                synchronized (Component.lock) {
                    for (Component row : online.getChildren()) {
                        line = ((ContactItem2) row).getUser().id == 11 ? Jsr179Driver.field(row, ContactItem2.class, "statusText") : line;
                    }
                }
                Thread.sleep(100);
            }
            assertEquals("the user's own row in the group's tab drops the line", "Online", line);
            assertTrue("the status bar keeps the presence",
                    ((String) Jsr179Driver.field(StatusBar.getInstance(), StatusBar.class, "title")).endsWith(" (Online)"));
        } finally {
            server.close();
        }
    }
}
