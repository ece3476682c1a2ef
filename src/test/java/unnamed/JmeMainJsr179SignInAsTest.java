package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * Sign In As.. on JmeMainJsr179, from the menu while signed in: the first account signs out (its
 * contacts see it leave) and the form signs the other account in, whose contacts replace the
 * first one's contacts and group tabs; a wrong password for it is refused with the server's alert.
 */
public class JmeMainJsr179SignInAsTest {
    @Test
    public void signsInAnotherAccount() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            assertTrue("the welcome alert", Jsr179Driver.answerAlert(app));
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            assertNotNull(Jsr179Driver.onlineRow(app, "Bob"));

            Emulator.press(-7);
            Jsr179Driver.pick(app, 1, app.commands.signInAsCommand);
            assertTrue("the sign-in form, signed out", Jsr179Driver.waitFor(app, AccountScreen.class, false));
            assertNotNull("the first account has left", bob.await("CONTACT DETAIL", "ONLINE-STATUS", "0", 30000));

            fill(app, "carol", "wrong");
            assertTrue("wrong password: the server's refusal shows", Jsr179Driver.answerAlert(app));
            assertTrue(Jsr179Driver.waitFor(app, AccountScreen.class, false));

            fill(app, "carol", "carol1");
            assertTrue("signed in", Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            assertEquals("Carol", SessionManager.getInstance().getSession().getDisplayName());
            assertNull("the first account's contacts are gone", Jsr179Driver.contactRow(app, "Bob", 0));
            assertEquals("and its group's tab: home and contacts only", 2, app.getMainPanel().mainPanel.getTabCount());
        } finally {
            server.close();
        }
    }

    /**
     * The sign-in form shown filled in, then OK; as a user takes a while to fill it, once the
     * ended connection's manager has quit (it does within two seconds).
     */
    private static void fill(AppController app, String name, String password) throws Exception {
        Object client = Jsr179Driver.field(SessionManager.getInstance(), Registrable.class, "target");
        Object connection = Jsr179Driver.field(client, ChatProtocolClient.class, "connection");
        for (int i = 0; i < 300 && ((Thread) Jsr179Driver.field(connection, ServerConnection.class, "managerThread")).isAlive(); i++) {
            Thread.sleep(100);
        }
        SignInScreen form = ((AccountScreen) app.getDisplayedScreen()).signInPage;
        form.emailField.setText(name);
        ((Widget2) Jsr179Driver.field(form, SignInScreen.class, "passwordField")).setText(password);
        CommandEvent ok = new CommandEvent();
        ok.command = app.commands.okCommand;
        form.onCommand(ok);
    }
}
