package unnamed;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * Drives the location-API start (JmeMainJsr179) as a user does: starts it against a stand-in
 * server, signs in through its sign-in form, sends menu commands, answers its alerts with the
 * soft keys, and waits for the screens they show.
 */
final class Jsr179Driver {
    static final String MIDLET = "com.melmelia.palringo.main.jme.JmeMainJsr179";

    private Jsr179Driver() {
    }

    /** Starts the MIDlet on a fresh device with the server's port; its controller, on the main screen. */
    static AppController start(ChatServer server) throws Exception {
        return start(server, MIDLET);
    }

    /** Starts the MIDlet of the class (a start on this controller) on a fresh device. */
    static AppController start(ChatServer server, String midletClass) throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("jsr179").toString());
        System.setProperty("microedition.locale", "en-GB");
        System.setProperty("supports.audio.capture", System.getProperty("supports.audio.capture", "false"));
        return startAgain(server, midletClass);
    }

    /** Starts the MIDlet (again) on the same device; with no server, on the descriptor's. */
    static AppController startAgain(ChatServer server) throws Exception {
        return startAgain(server, MIDLET);
    }

    static AppController startAgain(ChatServer server, String midletClass) throws Exception {
        MIDlet midlet = Emulator.start(midletClass, server == null ? null
                : Collections.singletonMap("X-Pax-Palringo-Port", String.valueOf(server.port())));
        Emulator.waitForCurrent(PanelCanvas.class, 10000);
        AppController app = controllerOf(midlet);
        for (int i = 0; i < 300 && !(app.getDisplayedScreen() instanceof MainMenuScreen); i++) {
            Thread.sleep(100);
        }
        return app;
    }

    /** The controller the MIDlet's start built. */
    static AppController controllerOf(MIDlet midlet) throws Exception {
        Field start = midlet.getClass().getDeclaredField("controller");
        start.setAccessible(true);
        return (AppController) field(start.get(midlet), MainMidlet.class, "app");
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * True once the screen of the type is shown and the session is (or is not) active; signed in,
     * also once the client is online (state 5: before it, the client drops the user's requests).
     */
    static boolean waitFor(AppController app, Class<?> screen, boolean signedIn) throws Exception {
        // Signed in, the state is 5 for a moment while the first profile is read, then 3 until the
        // stored messages are asked for, and 5 again once they are: online is 5 for a whole second.
        for (int i = 0, online = 0; i < 300; i++) {
            Object client = field(SessionManager.getInstance(), Registrable.class, "target");
            if (screen.isInstance(app.getDisplayedScreen())
                    && SessionManager.getInstance().isSessionActive() == signedIn
                    && (!signedIn || ((Integer) field(client, ChatProtocolClient.class, "state")).intValue() == 5)) {
                if (!signedIn || ++online == 10) {
                    return true;
                }
            } else {
                online = 0;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** A command chosen from the soft-key menu of the main screen. */
    static void choose(AppController app, Command command) {
        app.refreshCommands();
        app.getMainPanel().commandBar.dispatchCommand(command);
    }

    /** A command chosen from the menu of an item (a row), with the item in focus as the user puts it. */
    static void chooseOn(AppController app, Component item, Command command) {
        focus(item);
        choose(app, command);
    }

    /**
     * Picks the entry from the open menu of the depth (1 the soft key's or row's menu, 2 its
     * submenu) with the arrow keys and the menu's Select; fails when the menu doesn't offer it.
     */
    static void pick(AppController app, int depth, Command entry) throws Exception {
        MenuScreen softKeys = (MenuScreen) app.getDisplayedScreen().overlay;
        for (int i = 0; i < 300 && softKeys.menuStack.size() < depth; i++) {
            Thread.sleep(100);
        }
        Component menu = (Component) softKeys.menuStack.elementAt(depth - 1);
        MenuButton row = null;
        for (Component c : menu.getChildren()) {
            SubMenuCommand shown = c instanceof MenuButton ? ((MenuButton) c).target : null;
            row = shown == entry || shown instanceof MenuCommandView && ((MenuCommandView) shown).command == entry ? (MenuButton) c : row;
        }
        if (row == null || !row.isVisible()) {
            throw new AssertionError("the menu doesn't offer " + entry.getLabel());
        }
        for (int i = 0; i < 30 && menu.getFocusChild() != row; i++) {
            Emulator.press(-2);
            Emulator.settle();
        }
        Emulator.press(-6);
        Emulator.settle();
    }

    /** Puts the item in focus, as the arrow keys do. */
    static void focus(Component item) {
        synchronized (Component.lock) {
            for (Component c = item; c.parent != null; c = c.parent) {
                c.parent.setFocus(c);
            }
        }
    }

    /** The Contacts tab's row of the contact with the name, once the server's contacts have come. */
    static ContactItem2 contactRow(AppController app, String name) throws InterruptedException {
        return contactRow(app, name, 300);
    }

    /** The row of the contact, waiting up to tenths of seconds; null when it isn't there. */
    static ContactItem2 contactRow(AppController app, String name, int tenths) throws InterruptedException {
        GroupListScreen tabs = app.getMainPanel().mainPanel;
        for (int i = 0; i <= tenths; i++) {
            synchronized (Component.lock) {
                for (int t = 0; t < tabs.tabs.size(); t++) {
                    Object tab = tabs.tabs.elementAt(t);
                    ContactItem2 row = find((Component) tab, name, false);
                    if (row != null) {
                        tabs.selectTab(t);
                        return row;
                    }
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The row of the group in its tab, once the server's groups have come; its tab is selected. */
    static ContactItem2 groupRow(AppController app, String name) throws InterruptedException {
        GroupListScreen tabs = app.getMainPanel().mainPanel;
        for (int i = 0; i < 300; i++) {
            synchronized (Component.lock) {
                for (int t = 0; t < tabs.tabs.size(); t++) {
                    ContactItem2 row = findGroup((Component) tabs.tabs.elementAt(t), name);
                    if (row != null) {
                        tabs.selectTab(t);
                        return row;
                    }
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static ContactItem2 findGroup(Component c, String name) {
        if (c instanceof ContactItem2 && ((ContactItem2) c).getContact() instanceof KeyedEntries
                && name.equals(((KeyedEntries) ((ContactItem2) c).getContact()).getLabel())) {
            return (ContactItem2) c;
        }
        for (int i = 0; i < c.getChildCount(); i++) {
            ContactItem2 row = findGroup(c.getChildren()[i], name);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /**
     * The row of an online contact, once it stands in the Online section (a row moves there when
     * the contact's presence comes, and a command goes to the row in focus).
     */
    static ContactItem2 onlineRow(AppController app, String name) throws Exception {
        ContactItem2 row = null;
        for (int i = 0; i < 300; i++) {
            row = contactRow(app, name);
            if (row != null && row.getUser().isPrivileged()
                    && row.parent == field(row.parent.parent, PresenceScreen.class, "onlineList")) {
                break;
            }
            Thread.sleep(100);
        }
        return row;
    }

    /** The row in the Contacts tab (the list of no group). */
    private static ContactItem2 find(Component c, String name, boolean inContacts) {
        if (inContacts && c instanceof ContactItem2 && c.parent instanceof PresenceList
                && name.equals(((ContactItem2) c).getUser().getDisplayName())) {
            return (ContactItem2) c;
        }
        inContacts |= c instanceof PresenceScreen && ((PresenceScreen) c).contact == null;
        for (int i = 0; i < c.getChildCount(); i++) {
            ContactItem2 row = find(c.getChildren()[i], name, inContacts);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /**
     * Opens the sign-in form from the menu, fills it and presses OK; "automatically" ticks
     * "sign in automatically".
     */
    static SignInScreen signIn(AppController app, String name, String password, boolean automatically)
            throws Exception {
        choose(app, app.commands.signInCommand);
        waitFor(app, AccountScreen.class, false);
        SignInScreen form = ((AccountScreen) app.getDisplayedScreen()).signInPage;
        form.emailField.setText(name);
        ((Widget2) field(form, SignInScreen.class, "passwordField")).setText(password);
        ((RadioItem) field(form, SignInScreen.class, "autoSignInBox")).setChecked(automatically);
        CommandEvent ok = new CommandEvent();
        ok.command = app.commands.okCommand;
        form.onCommand(ok);
        return form;
    }

    /**
     * Waits for an alert, then answers it with the left soft key (OK, accept, agree) once the
     * soft keys are the alert's and its first button has the focus (the key answers with the
     * focused button); true when it came and went.
     */
    static boolean answerAlert(AppController app) throws InterruptedException {
        for (int i = 0; i < 300 && AlertDialogs.screenManager == null; i++) {
            Thread.sleep(100);
        }
        FormItemContainer alert = AlertDialogs.screenManager;
        if (alert == null) {
            return false;
        }
        MenuScreen softKeys = (MenuScreen) app.getDisplayedScreen().overlay;
        for (int i = 0; i < 300 && (softKeys.getLeftCommand() != alert.getCommand(0) || !focusedLeaf(alert)); i++) {
            Thread.sleep(100);
        }
        Emulator.press(-6);
        for (int i = 0; i < 300 && AlertDialogs.screenManager == alert; i++) {
            Thread.sleep(100);
        }
        return AlertDialogs.screenManager != alert;
    }

    private static boolean focusedLeaf(Component alert) {
        Component leaf = alert;
        while (leaf.getFocusChild() != null) {
            leaf = leaf.getFocusChild();
        }
        return leaf.isFocusedLeaf();
    }

    /** The texts of the messages a chat shows, in order. */
    static void texts(Component c, java.util.List<String> texts) throws Exception {
        if (c instanceof AudioMessageItem && ((AudioMessageItem) c).getMessage() != null) {
            texts.add(new String(((AudioMessageItem) c).getMessage().data, "UTF-8"));
        }
        for (int i = 0; i < c.getChildCount(); i++) {
            texts(c.getChildren()[i], texts);
        }
    }

    /** The tab of the group with the name, or null. */
    static PresenceScreen groupTab(AppController app, String name) {
        GroupListScreen tabs = app.getMainPanel().mainPanel;
        for (int t = 0; t < tabs.tabs.size(); t++) {
            Component tab = (Component) tabs.tabs.elementAt(t);
            while (!(tab instanceof PresenceScreen) && tab.getChildCount() > 0) {
                tab = tab.getChildren()[0];
            }
            if (tab instanceof PresenceScreen && ((PresenceScreen) tab).contact != null
                    && name.equals(((PresenceScreen) tab).contact.getLabel())) {
                return (PresenceScreen) tab;
            }
        }
        return null;
    }
}
