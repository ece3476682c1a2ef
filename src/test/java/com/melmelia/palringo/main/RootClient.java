package com.melmelia.palringo.main;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import testsupport.Emulator;
import unnamed.AppState;
import unnamed.ChatConnection;
import unnamed.ChatManager;
import unnamed.ChatScreen2;
import unnamed.ClientController;
import unnamed.ContactManager2;
import unnamed.ContactsView;
import unnamed.PanelCanvas;
import unnamed.LoginForm;
import unnamed.Playable;
import unnamed.ProtocolV1Session;

/** Drives the root start in tests as its user does: keys on the canvas, commands of its forms. */
final class RootClient {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int FIRE = -5;
    static final int DOWN = -2;
    static final int UP = -1;

    private static MIDlet midlet;

    private RootClient() {
    }

    /** Starts the MIDlet against the server's port, with the protocol version and descriptor properties given. */
    static PanelCanvas start(int port, String protocolVersion, String... more) throws Exception {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("X-Pax-Palringo-Port", String.valueOf(port));
        properties.put("Palringo-Protocol-Version", protocolVersion);
        for (int i = 0; i < more.length; i += 2) {
            properties.put(more[i], more[i + 1]);
        }
        midlet = Emulator.start(PalringoMain.class.getName(), properties);
        return (PanelCanvas) Emulator.waitForCurrent(PanelCanvas.class, 10000);
    }

    /** The connection the start made (its context is private to the MIDlet). */
    static ChatConnection connection() throws Exception {
        Field context = PalringoMain.class.getDeclaredField("context");
        context.setAccessible(true);
        return ((AppState) context.get(midlet)).displayManager;
    }

    static ClientController app() {
        return ChatManager.getInstance().ui;
    }

    static ContactsView contacts() {
        return app().getContacts();
    }

    /** The rows the contact screen keeps and shows, groups first, as they stand now. */
    static Vector<?> rows() {
        Vector<?> rows = (Vector<?>) field(contacts(), "rows");
        // The screen changes its rows under their lock.
        synchronized (rows) {
            return (Vector<?>) rows.clone();
        }
    }

    /** The row shown with the name, or null. */
    static Playable row(String name) {
        for (Object row : rows()) {
            if (name.equals(((Playable) row).getSubtitle())) {
                return (Playable) row;
            }
        }
        return null;
    }

    /** A field the program keeps, read as it stands. */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Menu, then its first entry shown: Sign In while offline, Sign Out while online. */
    static void menuFirstEntry() throws InterruptedException {
        menu(new int[] {0});
    }

    /** Opens the menu and, level by level, moves down to the entry and selects it. */
    static void menu(int[] downs) throws InterruptedException {
        // Keys go to what the display shows: the canvas must be back first.
        Emulator.waitForCurrent(PanelCanvas.class, 30000);
        Emulator.press(LEFT_SOFT);
        for (int i = 0; i < downs.length; i++) {
            for (int j = 0; j < downs[i]; j++) {
                Emulator.press(DOWN);
            }
            Emulator.press(FIRE);
        }
    }

    /** Selects the row with the name and opens its conversation. */
    static ChatScreen2 open(String name) throws InterruptedException {
        Playable row = select(name);
        Emulator.press(FIRE);
        waitFor(new Check() {
            public boolean holds() {
                return app().getChat() != null && app().getChat().isShown();
            }
        });
        return app().getChat().currentThread == row ? app().getChat() : null;
    }

    /** Whether the conversation comes to end with the text. */
    static boolean shows(final ChatScreen2 chat, final String text) throws InterruptedException {
        return waitFor(new Check() {
            public boolean holds() {
                return chat.messageList.toString().endsWith(text);
            }
        });
    }

    /** Whether the contact screen comes to hold a row with the name, or to lack it. */
    static boolean hasRow(final String name, final boolean present) throws InterruptedException {
        return waitFor(new Check() {
            public boolean holds() {
                boolean found = false;
                for (Object row : rows()) {
                    found |= name.equals(((Playable) row).getSubtitle());
                }
                return found == present;
            }
        });
    }

    /** Fills the sign-in form and gives its Sign In command. */
    static void signIn(LoginForm form, String user, String password) {
        ((TextField) form.get(0)).setString(user);
        ((TextField) form.get(1)).setString(password);
        ((ChoiceGroup) form.get(2)).setSelectedIndex(0, false);
        form.commandAction(app().strings.signInCommand, form);
    }

    /** Opens the sign-in form from the menu and signs in; returns once the rows are there. */
    static void signIn(String user, String password, final int rows) throws Exception {
        menuFirstEntry();
        signIn((LoginForm) Emulator.waitForCurrent(LoginForm.class, 30000), user, password);
        Emulator.waitForCurrent(PanelCanvas.class, 30000);
        boolean in = waitFor(new Check() {
            public boolean holds() {
                return rows().size() >= rows;
            }
        }) && online();
        if (!in) {
            Object shown = Emulator.waitForCurrent(PanelCanvas.class, 50);
            throw new AssertionError(user + " not signed in; shown: " + (shown instanceof Alert ? ((Alert) shown).getString() : shown)
                    + (shown instanceof PanelCanvas ? ", panel: " + ((PanelCanvas) shown).getCurrentPanel() : "") + ", rows: " + rows().size()
                    + ", status: " + ContactManager2.getInstance().getStatus());
        }
    }

    /**
     * Waits until the session is through its sign-in steps: online, so the menus show what needs it,
     * and connected (state 5), past the loading of the contacts, which shows another status.
     */
    static boolean online() throws InterruptedException {
        return waitFor(new Check() {
            public boolean holds() {
                return ContactManager2.getInstance().getStatus() == 1 && ((Integer) session("state")).intValue() == 5;
            }
        });
    }

    /** Waits until the server has answered each request the session sent, and the answers are handled. */
    static boolean answered() throws InterruptedException {
        return waitFor(new Check() {
            public boolean holds() {
                if (!((Hashtable<?, ?>) session("pendingPackets")).isEmpty()) {
                    return false;
                }
                // The reader is back at its stream: the last packet it read is handled.
                StackTraceElement[] stack = ((Thread) field(session("connection"), "keepAliveThread")).getStackTrace();
                for (int i = 1; i < stack.length; i++) {
                    if (stack[i].getMethodName().equals("runReadLoop")) {
                        return stack[i - 1].getMethodName().equals("read");
                    }
                }
                return false;
            }
        });
    }

    /** A field of the connection's session, whichever protocol's class it is, read as it stands. */
    private static Object session(String name) {
        try {
            Field field = ProtocolV1Session.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(field(connection(), "handler"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Moves the selection of the contact screen to the top, then down to the row with the name. */
    static Playable select(String name) throws InterruptedException {
        Emulator.waitForCurrent(PanelCanvas.class, 30000);
        // After a sign-in the rows come with the roster.
        waitFor(new Check() {
            public boolean holds() {
                return rows().size() > 0;
            }
        });
        if (contacts().getSelectedRow() == null) {
            move(DOWN);
        }
        while (rows().indexOf(contacts().getSelectedRow()) > 0 && move(UP)) {
        }
        while (!name.equals(contacts().getSelectedRow().getSubtitle())) {
            if (!move(DOWN)) {
                return null;
            }
        }
        return contacts().getSelectedRow();
    }

    private static boolean move(int key) throws InterruptedException {
        final Playable before = contacts().getSelectedRow();
        Emulator.press(key);
        return waitFor(new Check() {
            public boolean holds() {
                return contacts().getSelectedRow() != before;
            }
        });
    }

    /** Waits until the check holds, for up to thirty seconds. */
    static boolean waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 600 && !check.holds(); i++) {
            Thread.sleep(50);
        }
        return check.holds();
    }

    interface Check {
        boolean holds();
    }
}
