package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * The form is sent at once, as the ended session's connection may still be quitting; signed in
 * again that way, the same account is back each time. A contact request waiting for one account
 * is not listed for the next.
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

            // Signed out and at once in again, a few times: the ended session's connection quits
            // without touching the new one.
            for (int i = 0; i < 4; i++) {
                Emulator.press(-7);
                Jsr179Driver.pick(app, 1, app.commands.signInAsCommand);
                assertTrue(Jsr179Driver.waitFor(app, AccountScreen.class, false));
                assertNotNull("signed out", bob.await("CONTACT DETAIL", "ONLINE-STATUS", "0", 30000));
                fill(app, "alice", "alice1");
                assertTrue("and in again", Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
                assertNotNull(bob.await("CONTACT DETAIL", "ONLINE-STATUS", "1", 30000));
            }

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

            // A request waiting for carol is hers alone: the next account's home page lists none.
            bob.send("CONTACT ADD", "hello", "NAME", "carol");
            MenuBuilder home = app.getMainPanel().menuScreen;
            home.showPage(home.contactsTabButton);
            for (int i = 0; i < 300 && !hasRequest(home); i++) {
                Thread.sleep(100);
            }
            assertTrue("the request shows for carol", hasRequest(home));
            Emulator.press(-7);
            Jsr179Driver.pick(app, 1, app.commands.signInAsCommand);
            assertTrue(Jsr179Driver.waitFor(app, AccountScreen.class, false));
            fill(app, "alice", "alice1");
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            assertNotNull(Jsr179Driver.contactRow(app, "Bob"));
            home = app.getMainPanel().menuScreen;
            assertFalse("carol's request is not alice's", hasRequest(home));
        } finally {
            server.close();
        }
    }

    /** Whether the home page's contacts list a request (a row of a user not subscribed). */
    private static boolean hasRequest(MenuBuilder home) {
        synchronized (Component.lock) {
            Component[] rows = home.contactsList.getChildren();
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] instanceof ContactItem2 && !((ContactItem2) rows[i]).getUser().isSubscribed()) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The sign-in form shown filled in, then OK, at once (the ended connection may still be quitting). */
    private static void fill(AppController app, String name, String password) throws Exception {
        SignInScreen form = ((AccountScreen) app.getDisplayedScreen()).signInPage;
        form.emailField.setText(name);
        ((Widget2) Jsr179Driver.field(form, SignInScreen.class, "passwordField")).setText(password);
        CommandEvent ok = new CommandEvent();
        ok.command = app.commands.okCommand;
        form.onCommand(ok);
    }
}
