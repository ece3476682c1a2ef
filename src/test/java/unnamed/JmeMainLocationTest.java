package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
 * The location item of JmeMain's home tab and its menu: automatic location sends the fix of the
 * location API (the stand-in's position from the system properties), a place entered by hand
 * sends the country and area, and the item shows the position the server gives back. A contact's
 * position is offered in the contact's menu and shown with its place and a map; a contact close by
 * is listed in the contacts tab's nearby section, below its search field. Signing out after a
 * position came ends the session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainLocationTest {
    private static ChatServer server;
    private static ImageListItem item;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("microedition.location.version", "1.0");
        System.setProperty("location.latitude", "51.5");
        System.setProperty("location.longitude", "-0.12");
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        Component home = MainController.getInstance().getMainScreen().tabs.getContentById(0L);
        item = (ImageListItem) JmeMainDriver.field(((HomeScreen) JmeMainDriver.field(home, "target")).homeModel, "locationIcon");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private static void waitForPlace(String place) throws InterruptedException {
        for (int i = 0; i < 300 && !place.equals(item.subtitle); i++) {
            Thread.sleep(100);
        }
        assertEquals(place, item.subtitle);
    }

    @Test
    public void a_automaticLocationShowsTheFix() throws Exception {
        assertEquals(Translations.translate("location_service_disabled"), item.title);
        JmeMainDriver.command(JmeMainDriver.commands().autoLocationCommand);
        waitForPlace("51.5, -0.12");
        assertEquals(Translations.translate("location_auto"), item.title);
        assertEquals(1, UserProfile2.getCurrent().getLocationState());
    }

    @Test
    public void b_aPlaceEnteredByHandIsShown() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().manualLocationCommand);
        assertTrue(JmeMainDriver.waitFor(MessageSender.class));
        MessageSender picker = (MessageSender) MainController.getInstance().getCurrentPanel();
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        ((Widget2) JmeMainDriver.field(picker, "areaField")).setText(" Kabul ");
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        waitForPlace("Kabul, AF");
        assertEquals(Translations.translate("location_manual"), item.title);
    }

    @Test
    public void c_aContactsPlaceIsShownWithAMap() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().backCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        Peer bob = Peer.signIn(server.port(), "bob", "bob1");
        PropertyBag fix = new PropertyBag();
        fix.addString("lat", "48.85");
        fix.addString("lng", "2.35");
        PropertyBag update = new PropertyBag();
        update.addNested("gps", fix);
        bob.send("PLS SUBMIT", new String[0], update.toBytes());
        User user = SharedContactManager.getInstance().getContactById(12);
        for (int i = 0; i < 300 && user.location == null; i++) {
            Thread.sleep(100);
        }
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 12));
        JmeMainDriver.command(JmeMainDriver.commands().locationCommand);
        assertTrue(JmeMainDriver.waitFor(ImageScreen.class));
        ImageScreen shown = (ImageScreen) MainController.getInstance().getCurrentPanel();
        assertEquals("48.85, 2.35", shown.bottomBar.text);
        for (int i = 0; i < 300 && shown.imageView.image == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("the map", shown.imageView.image);
        assertEquals(shown.imageView.getWidth(), shown.imageView.image.getWidth());
        JmeMainDriver.command(JmeMainDriver.commands().backCommand);
        assertTrue("back to the main screen", JmeMainDriver.waitFor(MainScreen2.class));

        // A place picked by hand: its name and country, or the country alone.
        assertEquals("Paris, FR", placeShown(bob, user, "FR", "Paris"));
        assertEquals(", DE", placeShown(bob, user, "DE", ""));
        bob.close();
    }

    private static Object placeShown(Peer bob, User user, String country, String name) throws Exception {
        PropertyBag place = new PropertyBag();
        place.addString("country", country);
        place.addString("name", name);
        PropertyBag update = new PropertyBag();
        update.addNested("user_data.loc", place);
        bob.send("SUB PROFILE UPDATE", new String[0], update.toBytes());
        for (int i = 0; i < 300 && !country.equals(user.location.url); i++) {
            Thread.sleep(100);
        }
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 12));
        JmeMainDriver.command(JmeMainDriver.commands().locationCommand);
        assertTrue(JmeMainDriver.waitFor(ImageScreen.class));
        Object text = ((ImageScreen) MainController.getInstance().getCurrentPanel()).bottomBar.text;
        JmeMainDriver.command(JmeMainDriver.commands().backCommand);
        assertTrue("back to the main screen", JmeMainDriver.waitFor(MainScreen2.class));
        return text;
    }

    @Test
    public void d_aContactCloseByIsListedNearbyBelowTheSearchField() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().autoLocationCommand);
        waitForPlace("51.5, -0.12");
        Peer carol = Peer.signIn(server.port(), "carol", "carol1");
        PropertyBag fix = new PropertyBag();
        fix.addString("lat", "51.5");
        fix.addString("lng", "-0.12");
        PropertyBag update = new PropertyBag();
        update.addNested("gps", fix);
        carol.send("PLS SUBMIT", new String[0], update.toBytes());
        ChatListScreen contacts = JmeMainRows.find(MainController.getInstance().getMainScreen().tabs.getContentById(2L), ChatListScreen.class);
        Component[] shown = null;
        for (int i = 0; i < 300 && !((shown = contacts.getChildren()).length > 1 && shown[1] instanceof ScrollingLabel
                && JmeMainRows.row(shown[2], UserRow.class, 13) != null); i++) {
            Thread.sleep(100);
        }
        assertTrue("the search field first", shown[0] instanceof Widget2);
        assertEquals(Translations.translate("nearby"), ((ScrollingLabel) shown[1]).getText());
        assertNotNull("carol nearby", JmeMainRows.row(shown[2], UserRow.class, 13));
        carol.close();
    }

    @Test
    public void e_signingOutAfterThePositionCameSignsOut() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().signOutCommand);
        assertTrue("signed out, login form shown", JmeMainDriver.waitFor(MainTabs.class));
        assertFalse(Context.getInstance().isLoggedIn());
    }
}
