package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * The rows' menus on JmeMainJsr179, opened with the select key on a row: a group's row offers
 * Leave Group and Group Chat, which opens the group's chat; a contact's row offers Properties,
 * which shows the contact's nickname and status message, and, once the contact's position is
 * known, Location, which shows the contact's place on the map screen. A tap on a row opens its menu
 * as the select key does, and one on a tab button of the home page shows its page.
 */
public class JmeMainJsr179RowMenusTest {
    private static ChatServer server;
    private static AppController app;
    private static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        app = Jsr179Driver.start(server);
        assertTrue("the welcome alert", Jsr179Driver.answerAlert(app));
        bob = Peer.signIn(server.port(), "bob", "bob1");
        Jsr179Driver.signIn(app, "alice", "alice1", false);
        assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void aGroupsRowOpensTheGroupChat() throws Exception {
        Jsr179Driver.focus(Jsr179Driver.groupRow(app, "lounge"));
        Emulator.press(-5);
        Jsr179Driver.pick(app, 1, app.commands.groupChatCommand);
        assertTrue("the group chat opens", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
        Jsr179Driver.choose(app, app.commands.backCommand);
        assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
    }

    @Test
    public void aContactsPropertiesShowTheContact() throws Exception {
        Jsr179Driver.focus(Jsr179Driver.onlineRow(app, "Bob"));
        Emulator.press(-5);
        Jsr179Driver.pick(app, 1, app.commands.propertiesCommand);
        for (int i = 0; i < 300 && !JmeMainDriver.alertText().contains("Available"); i++) {
            Thread.sleep(100);
        }
        String text = JmeMainDriver.alertText();
        assertTrue("the contact's nickname and status message: " + text, text.contains("Bob") && text.contains("Available"));
        assertTrue(Jsr179Driver.answerAlert(app));
    }

    @Test
    public void aTapOnAContactsRowOpensItsMenu() throws Exception {
        ContactItem2 row = Jsr179Driver.onlineRow(app, "Bob");
        boolean whole = false;
        for (int i = 0; i < 300 && !whole; i++) {
            synchronized (Component.lock) {
                whole = row.getY() + row.getHeight() <= row.getParent().getHeight();
            }
            Thread.sleep(whole ? 0 : 100);
        }
        assertTrue("the Online section holds its row whole", whole);
        int[] middle = JmeMainRows.middle(row);
        Emulator.tap(middle[0], middle[1]);
        Jsr179Driver.pick(app, 1, app.commands.propertiesCommand);
        assertTrue(Jsr179Driver.answerAlert(app));
    }

    @Test
    public void theHomePagesTabButtonsStandInARowAndATapShowsTheirPage() throws Exception {
        MenuBuilder home = app.getMainPanel().menuScreen;
        home.showPage(home.homeTabButton);
        app.getMainPanel().mainPanel.selectTab(0);
        Emulator.settle();
        assertEquals("the tab buttons stand in one row", home.homeTabButton.getY(), home.recentTabButton.getY());
        Component location = (Component) Jsr179Driver.field(home, MenuBuilder.class, "locationMenu");
        assertTrue("the location row shows whole", location.getHeight() >= location.getChildren()[0].getHeight());
        int[] middle = JmeMainRows.middle(home.groupsTabButton);
        Emulator.tap(middle[0], middle[1]);
        assertTrue("a tap on a tab button shows its page", home.groupsList.getParent() == home);
        home.showPage(home.homeTabButton);
    }

    @Test
    public void aContactsLocationShowsWhereTheContactIs() throws Exception {
        bob.send("PLS SUBMIT", new String[0], entry("gps", concat(entry("lat", "51.5".getBytes()), entry("lng", "-0.125".getBytes()))));
        ContactItem2 row = Jsr179Driver.onlineRow(app, "Bob");
        for (int i = 0; i < 300 && row.getUser().location == null; i++) {
            Thread.sleep(100);
        }
        Jsr179Driver.focus(row);
        Emulator.press(-5);
        Jsr179Driver.pick(app, 1, app.commands.locationCommand);
        assertTrue("the map screen", Jsr179Driver.waitFor(app, ImageViewScreen.class, true));
        assertTrue("it names the place", app.getSearchScreen().panel.value.toString().contains("51.5, -0.125"));
        Jsr179Driver.choose(app, app.commands.closeCommand);
        assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
    }

    /** A data map entry: the key, a zero, the value's length in two bytes and the value. */
    private static byte[] entry(String key, byte[] value) {
        byte[] head = (key + "\0\0\0").getBytes();
        head[head.length - 2] = (byte) (value.length >> 8);
        head[head.length - 1] = (byte) value.length;
        return concat(head, value);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
