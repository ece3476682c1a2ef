package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Peer;

/**
 * The BlackBerry 4.2 start signs in to the stand-in chat server through its sign-in form: the
 * main screen then lists the user's contacts from the server, and the tab of the user's group its
 * members online, the user among them; Sign Out ends the session on the server (a contact sees the
 * user go offline) and shows the sign-in form again.
 */
public class BlackberryMain4_2SignInTest {
    String midlet() {
        return "com.melmelia.palringo.main.blackberry.BlackberryMain4_2";
    }

    @Test
    public void signsInWithTheServersContactsAndOut() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server, midlet());
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue("signed in, main screen shown", Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            ContactListView list = app.getMainPanel().menuScreen.contactsList;
            Set<String> names = new HashSet<String>();
            for (int i = 0; i < 300 && !names.contains("Bob"); i++) {
                Thread.sleep(100);
                names.clear();
                for (int c = 0; c < list.getChildCount(); c++) {
                    names.add(((ContactItem2) list.getChildren()[c]).getUser().getDisplayName());
                }
            }
            assertTrue("the contacts from the server: " + names, names.contains("Bob") && names.contains("Carol"));
            // The tab of the user's group, made while signing in, is laid out and lists the member online.
            PresenceScreen lounge = null;
            for (int i = 0; i < 300 && (lounge = Jsr179Driver.groupTab(app, "lounge")) == null; i++) {
                Thread.sleep(100);
            }
            assertTrue("the group's tab is laid out", lounge.parent.height > 0);
            PresenceList online = (PresenceList) Jsr179Driver.field(lounge, PresenceScreen.class, "onlineList");
            for (int i = 0; i < 300 && online.getChildCount() < 2; i++) {
                Thread.sleep(100);
            }
            names.clear();
            for (int c = 0; c < online.getChildCount(); c++) {
                names.add(((ContactItem2) online.getChildren()[c]).getUser().getDisplayName());
            }
            assertEquals("and lists the members online, the user among them", new HashSet<String>(java.util.Arrays.asList("Alice", "Bob")), names);

            Jsr179Driver.choose(app, app.commands.signOutCommand);
            assertTrue("the sign-out asks first", Jsr179Driver.answerAlert(app));
            assertTrue("signed out, sign-in form shown", Jsr179Driver.waitFor(app, AccountScreen.class, false));
            assertNotNull("the server signed the user off", bob.await("CONTACT DETAIL", "ONLINE-STATUS", "0", 30000));
        } finally {
            server.close();
        }
    }
}
