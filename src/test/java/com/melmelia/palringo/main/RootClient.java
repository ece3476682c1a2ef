package com.melmelia.palringo.main;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import testsupport.Emulator;
import unnamed.ChatManager;
import unnamed.ChatScreen2;
import unnamed.ClientController;
import unnamed.ContactsView;
import unnamed.Focus;
import unnamed.LoginForm;
import unnamed.Playable;

/** Drives the root start in tests as its user does: keys on the canvas, commands of its forms. */
final class RootClient {
    static final int LEFT_SOFT = -6;
    static final int FIRE = -5;
    static final int DOWN = -2;
    static final int UP = -1;

    private RootClient() {
    }

    /** Starts the MIDlet against the server's port, with the protocol version given. */
    static Focus start(int port, String protocolVersion) throws Exception {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("X-Pax-Palringo-Port", String.valueOf(port));
        properties.put("Palringo-Protocol-Version", protocolVersion);
        Emulator.start(PalringoMain.class.getName(), properties);
        return (Focus) Emulator.waitForCurrent(Focus.class, 10000);
    }

    static ClientController app() {
        return ChatManager.getInstance().ui;
    }

    static ContactsView contacts() {
        return app().getContacts();
    }

    /** Menu, then its first entry shown: Sign In while offline, Sign Out while online. */
    static void menuFirstEntry() {
        menu(new int[] {0});
    }

    /** Opens the menu and, level by level, moves down to the entry and selects it. */
    static void menu(int[] downs) {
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
                for (int i = 0; i < contacts().getRows().size(); i++) {
                    found |= name.equals(((Playable) contacts().getRows().elementAt(i)).getSubtitle());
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
    static void signIn(String user, String password, int rows) throws Exception {
        menuFirstEntry();
        signIn((LoginForm) Emulator.waitForCurrent(LoginForm.class, 5000), user, password);
        Emulator.waitForCurrent(Focus.class, 5000);
        for (int i = 0; i < 100 && contacts().getRows().size() < rows; i++) {
            Thread.sleep(50);
        }
    }

    /** Moves the selection of the contact screen to the top, then down to the row with the name. */
    static Playable select(String name) throws InterruptedException {
        while (contacts().getRows().indexOf(contacts().getSelectedRow()) > 0 && move(UP)) {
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

    /** Waits until the check holds, for up to five seconds. */
    static boolean waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 100 && !check.holds(); i++) {
            Thread.sleep(50);
        }
        return check.holds();
    }

    interface Check {
        boolean holds();
    }
}
