package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.microedition.lcdui.Command;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * Drives JmeMain as a user does: starts it against a stand-in server, signs in through its login
 * form, sends menu and soft-key commands, and waits for the panels they show.
 */
final class JmeMainDriver {
    private JmeMainDriver() {
    }

    /** Starts JmeMain on a fresh device, with the server's chat port and its HTTP side as proxy. */
    static void start(ChatServer server, Map<String, String> properties) throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("jmemain").toString());
        // The memory card (MicroEmulator's root c/) holds the avatar cache's folder: the emulator
        // gives a folder's free space, which the cache asks for, only once it exists.
        new File(System.getProperty("user.home"), ".microemulator/filesystem/c/AvatarCache").mkdirs();
        System.setProperty("microedition.locale", "en-GB");
        System.setProperty("supports.audio.capture", System.getProperty("supports.audio.capture", "false"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        properties.put("X-Pax-Server-Port", String.valueOf(server.port()));
        Emulator.start("com.melmelia.palringo.main.jme.JmeMain", properties);
        Emulator.waitForCurrent(PanelCanvas.class, 10000);
        // The canvas shows the splash before the start's second phase builds the controller's
        // screens; the first-run wizard is shown once that phase is over.
        waitFor(WizardScreen.class);
    }

    /** Fills the login form and sends its sign-in command; true once online on the main screen. */
    static boolean signIn(String name, String password) throws Exception {
        MainController app = MainController.getInstance();
        app.showHomeLogin();
        waitFor(MainTabs.class);
        LoginScreen login = ((MainTabs) app.getCurrentPanel()).loginPage;
        login.usernameField.setText(name);
        ((Widget2) field(login, "passwordField")).setText(password);
        CommandEvent signIn = new CommandEvent();
        signIn.command = app.getMenuScreen().signInCommand;
        login.onCommand(signIn);
        // Online once the server has answered for the stored messages; requests wait for that.
        for (int i = 0; i < 300 && !SharedContactManager.getInstance().listener.isOpen(); i++) {
            Thread.sleep(100);
        }
        boolean in = waitFor(MainScreen2.class) && Context.getInstance().isLoggedIn();
        if (!in) {
            System.err.println(name + " not signed in; shown: " + app.getCurrentPanel() + "; alert: " + alertText());
        }
        return in;
    }

    /** A command from the soft keys or the menu of the screen shown. */
    static void command(Command command) {
        PanelCanvas.screen.commandAction(command, PanelCanvas.screen);
    }

    /** The select key pressed on an item: a check box toggles and tells its listeners. */
    static void select(Component item) {
        CommandState key = new CommandState();
        key.flags = 8;
        synchronized (Component.lock) {
            item.onPointerPressed(key);
        }
    }

    static CommandMenus commands() {
        return MainController.getInstance().getMenuScreen();
    }

    /** Waits up to thirty seconds for a panel of the type; true when it shows. */
    static boolean waitFor(Class<?> panel) throws InterruptedException {
        for (int i = 0; i < 300 && !panel.isInstance(MainController.getInstance().getCurrentPanel()); i++) {
            Thread.sleep(100);
        }
        return panel.isInstance(MainController.getInstance().getCurrentPanel());
    }

    /** The texts of the alert shown last, one a line. */
    static String alertText() {
        StringBuilder text = new StringBuilder();
        collect(AlertDialogs.screenManager, text);
        return text.toString();
    }

    private static void collect(Component node, StringBuilder text) {
        if (node == null) {
            return;
        }
        if (node instanceof PathEntry) {
            text.append(((PathEntry) node).text).append('\n');
        }
        for (Component child : node.getChildren()) {
            collect(child, text);
        }
    }

    /** A private field of a screen or its superclasses, read as the user sees it. */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass();; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
