package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * The BlackBerry 4.6 start runs to its first screen (the controller's main screen, signed out,
 * on the client's canvas) with its update dispatcher registered with the session manager; after a
 * pause, the next start resumes the controller with the same screen.
 */
public class BlackberryMainStartTest {
    @Test
    public void startShowsTheMainScreenAndResumeBringsItBack() throws Exception {
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("bb").toString());
        System.setProperty("microedition.locale", "en-GB");
        System.setProperty("supports.audio.capture", "false");
        MIDlet midlet = Emulator.start("com.melmelia.palringo.main.blackberry.BlackberryMain4_6", null);
        Emulator.waitForCurrent(PanelCanvas.class, 10000);
        AppController app = (AppController) Jsr179Driver.field(
                Jsr179Driver.field(midlet, midlet.getClass(), "controller"), MainMidlet.class, "app");
        assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, false));
        boolean registered = false;
        for (java.util.Enumeration e = SessionManager.getSessionObservers().keys(); e.hasMoreElements();) {
            registered |= e.nextElement() instanceof UpdateDispatcher;
        }
        assertTrue("update dispatcher registered", registered);

        // (MicroEmulator keeps the displayable that pauseApp clears, as MIDP lets a device do.)
        MainMidlet controller = (MainMidlet) Jsr179Driver.field(midlet, midlet.getClass(), "controller");
        ViewStack shown = app.getDisplayedScreen();
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(controller.isSuspended());
        MIDletBridge.getMIDletAccess().startApp();
        assertFalse(controller.isSuspended());
        assertTrue(Emulator.waitForCurrent(PanelCanvas.class, 10000) instanceof PanelCanvas);
        assertSame(shown, app.getDisplayedScreen());
    }

    /**
     * On a BlackBerry the soft key's menu leads with Chats (ChatListMenu): a chat with messages is
     * an entry there, with its unread count, and the entry opens the chat.
     */
    @Test
    public void onABlackBerryTheMenusChatsOpenAChat() throws Exception {
        Object device = setDeviceType(DeviceDetector.DEVICE_BLACKBERRY);
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            FormItemContainer alert = AlertDialogs.screenManager;
            AppController app = Jsr179Driver.start(server, "com.melmelia.palringo.main.blackberry.BlackberryMain4_2");
            Emulator.settle();
            if (AlertDialogs.screenManager != alert) {
                // The welcome alert of a first start (the other case, run before, has had it).
                assertTrue(Jsr179Driver.answerAlert(app));
            }
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            bob.message(11, "hi");
            MenuCommand menu = (MenuCommand) Jsr179Driver.field(app.getMainPanel().commandBar, MenuScreen.class, "defaultRight");
            MenuCommand chats = (MenuCommand) menu.subCommands.elementAt(0);
            LinkCommand bobs = null;
            for (int i = 0; i < 300 && bobs == null; i++) {
                Thread.sleep(100);
                for (int j = 0; j < chats.subCommands.size(); j++) {
                    Object entry = chats.subCommands.elementAt(j);
                    bobs = entry instanceof LinkCommand && ((LinkCommand) entry).getLabel().equals("Bob(1)") ? (LinkCommand) entry : bobs;
                }
            }
            assertNotNull("Bob's chat in Chats", bobs);
            // A BlackBerry's soft keys stay the screen's while a menu is open: the trackball's
            // click (select) opens an entry's submenu, or chooses the entry.
            Emulator.press(-7);
            choose(app, 1, chats);
            choose(app, 2, bobs);
            assertTrue("the chat opens", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
            assertSame(bobs.entry.owner, app.getChatView().chat);
        } finally {
            setDeviceType(device);
            server.close();
        }
    }

    /**
     * On a BlackBerry a form's OK is its on-screen button alone: the OK/Cancel row is drawn, and
     * the keys reach OK; the user signs in so, and joins a group with a password (Down from the
     * name goes to the password, then to OK).
     */
    @Test
    public void onABlackBerryTheFormsOkButtonJoinsAGroupWithItsPassword() throws Exception {
        Object device = setDeviceType(DeviceDetector.DEVICE_BLACKBERRY);
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            FormItemContainer alert = AlertDialogs.screenManager;
            AppController app = Jsr179Driver.start(server, "com.melmelia.palringo.main.blackberry.BlackberryMain4_2");
            Emulator.settle();
            if (AlertDialogs.screenManager != alert) {
                // The welcome alert: a BlackBerry's alert has its OK on no soft key; select answers it.
                Emulator.press(-5);
                Emulator.settle();
            }
            // The sign-in form's OK too is its on-screen button, down under the form's rows.
            Jsr179Driver.choose(app, app.commands.signInCommand);
            assertTrue(Jsr179Driver.waitFor(app, AccountScreen.class, false));
            SignInScreen form = ((AccountScreen) app.getDisplayedScreen()).signInPage;
            form.emailField.setText("carol");
            ((Widget2) Jsr179Driver.field(form, SignInScreen.class, "passwordField")).setText("carol1");
            for (int i = 0; i < 30 && !(focused(app) instanceof CommandItem); i++) {
                Emulator.press(-2);
                Emulator.settle();
            }
            selectOk(app);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            Jsr179Driver.choose(app, app.commands.joinGroupCommand);
            assertTrue(Jsr179Driver.waitFor(app, JoinGroupScreen.class, true));
            ((Widget2) Jsr179Driver.field(app.session, JoinGroupScreen.class, "groupNameField")).setText("lounge");
            pressOk(app);
            assertTrue("the password is asked for", Jsr179Driver.waitFor(app, GroupPasswordForm.class, true));
            Emulator.press(-2);
            Emulator.settle();
            Widget2 password = (Widget2) Jsr179Driver.field(app.getStatusForm(), GroupPasswordForm.class, "passwordField");
            assertTrue("Down from the name goes to the password", password.isFocused());
            password.setText("letmein");
            pressOk(app);
            assertNotNull("joined with the password", bob.await("GROUP UPDATE", "CONTACT-ID", "13", 30000));
        } finally {
            setDeviceType(device);
            server.close();
        }
    }

    /** Down to the form's OK button, and select on it. */
    private static void pressOk(AppController app) throws Exception {
        Emulator.press(-2);
        Emulator.settle();
        selectOk(app);
    }

    /** Select on the form's OK button in focus, which is drawn whole beside Cancel. */
    private static void selectOk(AppController app) throws Exception {
        Component ok = focused(app);
        assertSame("OK", app.commands.okCommand, Jsr179Driver.field(ok, CommandItem.class, "command"));
        Component cancel = ok.parent.getChildren()[1];
        assertTrue("OK is drawn whole, Cancel beside it", ok.getHeight() >= ok.getPrefHeight()
                && cancel.getY() == ok.getY() && cancel.getX() > ok.getX());
        Emulator.press(-5);
        Emulator.settle();
    }

    /** The component in focus on the screen shown. */
    private static Component focused(AppController app) {
        Component c = app.getDisplayedScreen();
        while (c.getFocusChild() != null) {
            c = c.getFocusChild();
        }
        return c;
    }

    /** Moves down the open menu of the depth to the entry and clicks it. */
    private static void choose(AppController app, int depth, Command entry) throws Exception {
        MenuScreen softKeys = (MenuScreen) app.getDisplayedScreen().overlay;
        for (int i = 0; i < 300 && softKeys.menuStack.size() < depth; i++) {
            Thread.sleep(100);
        }
        Component menu = (Component) softKeys.menuStack.elementAt(depth - 1);
        for (int i = 0; i < 30 && ((MenuCommandView) ((MenuButton) menu.getFocusChild()).target).command != entry; i++) {
            Emulator.press(-2);
            Emulator.settle();
        }
        Emulator.press(-5);
        Emulator.settle();
    }

    /** Sets the device type the detector reports (a BlackBerry is 5); returns the one it had. */
    private static Object setDeviceType(Object deviceType) throws Exception {
        java.lang.reflect.Field type = DeviceDetector.class.getDeclaredField("s_deviceType");
        type.setAccessible(true);
        Object before = type.get(null);
        type.set(null, deviceType);
        return before;
    }
}
