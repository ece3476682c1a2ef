package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * The own status on JmeMainJsr179: Away, offered in the menu's Settings once signed in through the
 * form (which saves the login), reaches the user's contacts through the server and is kept on the
 * account; Online brings the user back.
 */
public class JmeMainJsr179StatusTest {
    @Test
    public void awayAndBackReachTheContacts() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            assertTrue("the welcome alert", Jsr179Driver.answerAlert(app));
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            chooseFromMenu(app, app.commands.settingsCommand, app.commands.awayCommand);
            assertNotNull("the contact sees the user away",
                    bob.await("CONTACT DETAIL", "ONLINE-STATUS", "2", 30000));
            assertEquals(Statuses.AWAY, AccountProfile.getCurrent().getStatus());

            Jsr179Driver.choose(app, app.commands.onlineCommand);
            assertNotNull("and online again", bob.await("CONTACT DETAIL", "ONLINE-STATUS", "1", 30000));
        } finally {
            server.close();
        }
    }

    /**
     * Opens the right soft key's menu (Settings, Sign In As.., About...) and its entry with the
     * keys, then picks the entry of that submenu.
     */
    private static void chooseFromMenu(AppController app, MenuCommand entry, MenuCommand subEntry) throws Exception {
        MenuScreen softKeys = app.getMainPanel().commandBar;
        Emulator.press(-7);
        select(softKeys, 1, entry);
        select(softKeys, 2, subEntry);
    }

    /** Moves down the open menu of the depth to the entry, which must be offered, and selects it. */
    private static void select(MenuScreen softKeys, int depth, MenuCommand entry) throws Exception {
        for (int i = 0; i < 300 && softKeys.menuStack.size() < depth; i++) {
            Thread.sleep(100);
        }
        Component menu = (Component) softKeys.menuStack.elementAt(depth - 1);
        MenuButton row = null;
        for (Component c : menu.getChildren()) {
            row = c instanceof MenuButton && ((MenuButton) c).target == entry ? (MenuButton) c : row;
        }
        assertTrue("the menu offers the entry", row != null && row.isVisible());
        for (int i = 0; i < 30 && menu.getFocusChild() != row; i++) {
            Emulator.press(-2);
            Emulator.settle();
        }
        Emulator.press(-6);
    }
}
