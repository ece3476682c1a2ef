package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * JmeMain's settings screen, opened from the main menu: OK saves the choices to the record
 * stores the next start reads, cancel drops them, and a choice that needs a restart asks first,
 * then saves and quits.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainSettingsTest {
    private static ChatServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private static SettingsScreen open() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().settingsCommand);
        assertTrue(JmeMainDriver.waitFor(SettingsScreen.class));
        return (SettingsScreen) MainController.getInstance().getCurrentPanel();
    }

    private static ChoiceBox box(SettingsScreen settings, String name) throws Exception {
        return (ChoiceBox) JmeMainDriver.field(settings, name);
    }

    @Test
    public void a_okSavesTheChoicesForTheNextStart() throws Exception {
        SettingsScreen settings = open();
        JmeMainDriver.select(box(settings, "loginAutomatically"));
        JmeMainDriver.select(box(settings, "vibrate"));
        JmeMainDriver.select(box(settings, "metricUnits"));
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));

        // What the next start reads: the account's own store, and the saved account list.
        SettingsStore account = new SettingsStore("alice", false);
        assertTrue(account.getBoolean("sa"));
        assertFalse(account.getBoolean("vm"));
        assertTrue(account.getBoolean("bm"));
        assertEquals("alice,", new SettingsStore("profilenames").getString("usernames"));
    }

    @Test
    public void b_cancelKeepsTheSavedChoices() throws Exception {
        KeyboardManager.getInstance().setKeyboards("Native-Only", "Native-Only");
        SettingsScreen settings = open();
        assertFalse("read back", box(settings, "vibrate").checked);
        assertTrue("read back", box(settings, "metricUnits").checked);
        assertEquals("the saved keyboard", 1, ((ChoiceField) JmeMainDriver.field(settings, "nameChoice")).getSelectedIndex());
        JmeMainDriver.select(box(settings, "beep"));
        JmeMainDriver.command(JmeMainDriver.commands().cancelCommand);
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        assertTrue(new SettingsStore("alice", false).getBoolean("bm"));
        assertTrue(UserProfile2.getCurrent().isBlockMessages());
    }

    @Test
    public void c_aNewFontSizeAsksToRestartThenSavesAndQuits() throws Exception {
        SettingsScreen settings = open();
        ChoiceBox[] sizes = (ChoiceBox[]) JmeMainDriver.field(settings, "fontSizeOptions");
        JmeMainDriver.select(sizes[1]);
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        assertTrue("nothing saved before the answer", new SettingsStore("appsettings").getInt("font") == 8);
        Emulator.press(-6);
        for (int i = 0; i < 300 && Context.getInstance().isLoggedIn(); i++) {
            Thread.sleep(100);
        }
        assertFalse("signed out to quit", Context.getInstance().isLoggedIn());
        assertEquals(0, new SettingsStore("appsettings").getInt("font"));
    }
}
