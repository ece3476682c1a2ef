package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Peer;

/**
 * Contacts on JmeMainJsr179: Add Contact from the menu sends the request, which the other user
 * accepts; the contact's Delete (in the row's menu) removes it after the question; a lost
 * connection comes back without an error; a request from the other user, made while the
 * connection was lost, shows as a row on the home page's contacts once the client is back, and the
 * user accepts it.
 */
public class JmeMainJsr179ContactsTest {
    @Test
    public void addsRemovesAndAcceptsContacts() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            Jsr179Driver.signIn(app, "carol", "carol1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            Jsr179Driver.choose(app, app.commands.addContactMenuCommand);
            assertTrue("the add-contact form", Jsr179Driver.waitFor(app, Notifier.class, true));
            ((Widget2) Jsr179Driver.field(app.notifier, Notifier.class, "contactField")).setText("bob");
            Jsr179Driver.choose(app, app.commands.okCommand);
            assertNotNull("the request reaches the user", bob.await("CONTACT ADD", "SOURCE-ID", "13", 30000));
            bob.send("CONTACT ADD RESP", (String) null, "SOURCE-ID", "13", "ACCEPTED", "1");
            ContactItem2 row = Jsr179Driver.contactRow(app, "Bob");
            assertNotNull("accepted, the contact is listed", row);

            Jsr179Driver.focus(row);
            app.refreshCommands();
            assertTrue("the row's menu offers Delete", app.commands.spacerCommandOne.subCommands.contains(app.commands.deleteContactCommand));
            Jsr179Driver.chooseOn(app, row, app.commands.deleteContactCommand);
            assertTrue("the delete asks first", Jsr179Driver.answerAlert(app));
            assertNotNull("removed on the server", bob.await("CONTACT DETAIL", "CONTACT", "0", 30000));
            for (int i = 0; i < 300 && app.getMainPanel().menuScreen.contactsList.getChildCount() > 1; i++) {
                Thread.sleep(100);
            }
            assertNull("and from the list", Jsr179Driver.contactRow(app, "Bob", 0));

            // The connection is lost and comes back with no request waiting: the server's answer
            // (the profile) is read without an error.
            Object client = Jsr179Driver.field(SessionManager.getInstance(), Registrable.class, "target");
            java.io.PrintStream err = System.err;
            java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
            System.setErr(new java.io.PrintStream(printed, true));
            try {
                ((SocketConnection) Jsr179Driver.field(Jsr179Driver.field(client, ChatProtocolClient.class, "connection"),
                        ServerConnection.class, "transport")).disconnect();
                for (int i = 0; i < 300 && ((Integer) Jsr179Driver.field(client, ChatProtocolClient.class, "state")).intValue() == 5; i++) {
                    Thread.sleep(10);
                }
                assertTrue("back", Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            } finally {
                System.setErr(err);
            }
            assertFalse("no error: " + printed, printed.toString().contains("Exception"));

            // The connection is lost; a request made meanwhile comes once the client is back.
            ((SocketConnection) Jsr179Driver.field(Jsr179Driver.field(client, ChatProtocolClient.class, "connection"),
                    ServerConnection.class, "transport")).disconnect();
            bob.send("CONTACT ADD", "hello", "NAME", "carol");
            MenuBuilder home = app.getMainPanel().menuScreen;
            home.showPage(home.contactsTabButton);
            for (int i = 0; i < 300 && home.contactsList.getChildCount() < 2; i++) {
                Thread.sleep(100);
            }
            row = (ContactItem2) home.contactsList.getChildren()[1];
            assertTrue("the request shows on the home page", row.getUser().getDisplayName().equals("Bob") && !row.getUser().isSubscribed());
            Jsr179Driver.chooseOn(app, row, app.commands.acceptCommand);
            assertNotNull("accepted: contacts again", bob.await("CONTACT DETAIL", "CONTACT", "T", 30000));
            // The client asks the other user too, then answers: the answer is taken (its request's
            // mark is cleared), not refused with an error.
            for (int i = 0; i < 300 && row.getUser().getPresence() != 0; i++) {
                Thread.sleep(100);
            }
            assertEquals("the answer is taken", 0, row.getUser().getPresence());
            assertNull("no error shown", AlertDialogs.screenManager);
        } finally {
            server.close();
        }
    }
}
