package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /** The point in the middle of the component, on the screen. */
    private static int[] middle(Component item) {
        synchronized (Component.lock) {
            int[] point = {item.getWidth2() / 2, item.getHeight2() / 2};
            for (Component c = item; c != null; c = c.getParent()) {
                point[0] += c.getX();
                point[1] += c.getY();
            }
            return point;
        }
    }

    /** Signs in and taps the menu soft key; returns the soft-key strip, the main menu open. */
    private static CommandMenu openMenu() throws Exception {
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        CommandMenu softKeys = (CommandMenu) ((ViewStack) JmeMainDriver.field(Focus.screen, "panel")).overlay;
        for (int i = 0; i < 300 && !(softKeys.getRightCommand() instanceof MenuCommand); i++) {
            Thread.sleep(100);
        }
        Emulator.tap(softKeys.getWidth2() - 5, middle(softKeys)[1]);
        for (int i = 0; i < 300 && softKeys.menuStack.size() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("the main menu is open", 1, softKeys.menuStack.size());
        return softKeys;
    }

    /** The entry's middle on the screen. */
    private static int[] entry(CommandMenu softKeys, int index) {
        return middle(((Component) softKeys.menuStack.elementAt(0)).getChildren()[index]);
    }

    /** The menu closes and the entry that ran, the first, signed out. */
    private static void assertSignedOut(CommandMenu softKeys) throws Exception {
        for (int i = 0; i < 300 && softKeys.menuStack.size() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals("the menu closed", 0, softKeys.menuStack.size());
        assertTrue("signed out (the first entry), login form shown", JmeMainDriver.waitFor(MainTabs.class));
        assertFalse(Context.getInstance().isLoggedIn());
    }

    @Test
    public void aTapOnAnEntryOfTheMenuRunsIt() throws Exception {
        CommandMenu softKeys = openMenu();
        int[] first = entry(softKeys, 0);
        Emulator.tap(first[0], first[1]);
        assertSignedOut(softKeys);
    }

    @Test
    public void aFingerSlidFromOneEntryToAnotherRunsTheOneItIsLiftedFrom() throws Exception {
        CommandMenu softKeys = openMenu();
        int[] second = entry(softKeys, 2);
        int[] first = entry(softKeys, 0);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(second[0], second[1]);
        for (int y = second[1]; y >= first[1]; y -= 4) {
            display.pointerDragged(second[0], y);
            Emulator.settle();
        }
        display.pointerReleased(first[0], first[1]);
        assertSignedOut(softKeys);
    }

    @Test
    public void aDragScrollsTheFormAndOnlyATapTogglesTheBoxUnderIt() throws Exception {
        MainController.getInstance().showHomeLogin();
        assertTrue(JmeMainDriver.waitFor(MainTabs.class));
        LoginScreen login = ((MainTabs) MainController.getInstance().getCurrentPanel()).loginPage;
        ChoiceBox box = login.rememberMeToggle;
        boolean checked = box.checked;
        int[] from = middle(box);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(from[0], from[1]);
        for (int y = from[1] - 5; y >= from[1] - 30; y -= 5) {
            display.pointerDragged(from[0], y);
        }
        display.pointerReleased(from[0], from[1] - 30);
        Emulator.settle();
        int[] to = middle(box);
        assertTrue("the form moved up with the finger", to[1] < from[1]);
        assertEquals("a drag is no tap", checked, box.checked);
        Emulator.tap(to[0], to[1]);
        assertEquals("a tap toggles the box", !checked, box.checked);
    }
}
