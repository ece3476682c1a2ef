package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import chatserver.ChatServer;
import testsupport.Peer;

/**
 * The own identity edited from JmeMain's main menu ("edit service"): the form starts with the
 * own nickname and status message, refuses a blank nickname, and saving tells the contacts
 * (bob, signed in on the other side) the new ones.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainIdentityTest {
    private static ChatServer server;
    private static Peer bob;
    private static IdentityForm form;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        bob = Peer.signIn(server.port(), "bob", "bob1");
        JmeMainDriver.command(JmeMainDriver.commands().editServiceCommand);
        assertTrue(JmeMainDriver.waitFor(IdentityForm.class));
        form = (IdentityForm) MainController.getInstance().getCurrentPanel();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private static Widget2 field(String name) throws Exception {
        return (Widget2) JmeMainDriver.field(form, name);
    }

    @Test
    public void a_aBlankNicknameIsRefused() throws Exception {
        assertEquals("Alice", field("nicknameField").getName());
        assertEquals("Hello from Alice", field("statusField").getName());
        field("nicknameField").setText(" ");
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        assertTrue(JmeMainDriver.alertText().contains(Translations.translate("alertBodyEnterNickname")));
        assertNull("nothing sent", bob.await("CONTACT DETAIL", "NICKNAME", "", 2000));
    }

    @Test
    public void b_theSavedIdentityReachesTheContacts() throws Exception {
        field("nicknameField").setText("Ally");
        field("statusField").setText("Out for lunch");
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        Peer.Packet detail = bob.await("CONTACT DETAIL", "NICKNAME", "Ally", 30000);
        assertEquals("11", detail.get("CONTACT-ID"));
        assertEquals("Out for lunch", detail.get("STATUS"));
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        assertEquals("kept for the next edit", "Ally", Context.getInstance().getCurrentUser().nickname);
    }
}
