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
import testsupport.Emulator;
import testsupport.Peer;

/**
 * The own identity edited from JmeMain's presence menu ("edit service", on the own account's row
 * of the home page): the form starts with the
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
        // The own account's row on the home page opens the presence menu; its last entry edits it.
        MainScreen2 main = MainController.getInstance().getMainScreen();
        synchronized (Component.lock) {
            main.tabs.selectTab(0);
        }
        JmeMainRows.focus(JmeMainRows.find(main.tabs.getContentById(0L), ConnectionStatusItem.class));
        Emulator.press(-5);
        for (int i = 0; i < 300 && main.softKeys.menuStack.size() == 0; i++) {
            Thread.sleep(100);
        }
        Emulator.press(-1);
        Emulator.press(-5);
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
