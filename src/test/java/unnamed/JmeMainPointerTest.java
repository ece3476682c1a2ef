package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * JmeMain with the pointer: a tap on an entry of the menu the soft key opened runs it (or the
 * entry the finger slid to), and a tap on a check box of a scrolled form toggles it, as the select
 * key does; a drag scrolls the form and toggles nothing.
 */
public class JmeMainPointerTest {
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

    /** Taps the menu soft key on the main screen; returns the soft-key strip, the main menu open. */
    private static CommandMenu openMenu() throws Exception {
        for (int i = 0; i < 10 && !(MainController.getInstance().getCurrentPanel() instanceof MainScreen2); i++) {
            MainController.getInstance().popPanels();
        }
        CommandMenu softKeys = (CommandMenu) ((ViewStack) JmeMainDriver.field(PanelCanvas.screen, "panel")).overlay;
        for (int i = 0; i < 300 && !(softKeys.getRightCommand() instanceof MenuCommand); i++) {
            Thread.sleep(100);
        }
        Emulator.tap(softKeys.getWidth() - 5, JmeMainRows.middle(softKeys)[1]);
        for (int i = 0; i < 300 && softKeys.menuStack.size() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("the main menu is open", 1, softKeys.menuStack.size());
        return softKeys;
    }

    /** The middle, on the screen, of the main menu's entry that shows the label. */
    private static int[] entry(CommandMenu softKeys, String label) {
        for (Component row : ((Component) softKeys.menuStack.elementAt(0)).getChildren()) {
            if (label.equals(((ScrollingLabelItem) row).item.getLabel())) {
                return JmeMainRows.middle(row);
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** The menu closes and the entry that ran shows the settings. */
    private static void assertSettingsShown(CommandMenu softKeys) throws Exception {
        for (int i = 0; i < 300 && softKeys.menuStack.size() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("the menu closed", 0, softKeys.menuStack.size());
        assertTrue("the settings entry ran", JmeMainDriver.waitFor(SettingsScreen.class));
    }

    @Test
    public void aTapOnAnEntryOfTheMenuRunsIt() throws Exception {
        CommandMenu softKeys = openMenu();
        int[] settings = entry(softKeys, "settings");
        Emulator.tap(settings[0], settings[1]);
        assertSettingsShown(softKeys);
    }

    @Test
    public void aFingerSlidFromOneEntryToAnotherRunsTheOneItIsLiftedFrom() throws Exception {
        CommandMenu softKeys = openMenu();
        int[] help = entry(softKeys, "help");
        int[] settings = entry(softKeys, "settings");
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(help[0], help[1]);
        for (int y = help[1]; y >= settings[1]; y -= 4) {
            display.pointerDragged(help[0], y);
            Emulator.settle();
        }
        display.pointerReleased(settings[0], settings[1]);
        assertSettingsShown(softKeys);
    }

    @Test
    public void aDragScrollsTheFormAndOnlyATapTogglesTheBoxUnderIt() throws Exception {
        MainController.getInstance().showHomeLogin();
        assertTrue(JmeMainDriver.waitFor(MainTabs.class));
        LoginScreen login = ((MainTabs) MainController.getInstance().getCurrentPanel()).loginPage;
        ChoiceBox box = login.rememberMeToggle;
        boolean checked = box.checked;
        int[] from = JmeMainRows.middle(box);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(from[0], from[1]);
        for (int y = from[1] - 5; y >= from[1] - 30; y -= 5) {
            display.pointerDragged(from[0], y);
        }
        display.pointerReleased(from[0], from[1] - 30);
        Emulator.settle();
        int[] to = JmeMainRows.middle(box);
        assertTrue("the form moved up with the finger", to[1] < from[1]);
        assertEquals("a drag is no tap", checked, box.checked);
        Emulator.tap(to[0], to[1]);
        assertEquals("a tap toggles the box", !checked, box.checked);
    }
}
