package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;
import unnamed.ContactManager2;
import unnamed.PanelCanvas;
import unnamed.LoginForm;
import unnamed.SessionHub;

/** The user's own status and identity in the root start, from the Settings menu and the own status; Bob watches as a contact. */
public class PalringoMainStatusTest {
    private static final int[] SETTINGS_IDENTITY = {5, 1};
    private static final int[] SETTINGS_AWAY = {5, 2};

    private static ChatServer server;
    private static Peer bob;

    @BeforeClass
    public static void signIn() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        RootClient.start(server.port(), "1.0");
        bob = Peer.signIn(server.port(), "bob", "bob1");
        RootClient.signIn("alice", "alice1", 3);
    }

    @AfterClass
    public static void stop() throws Exception {
        bob.close();
        server.close();
    }

    @Test
    public void awayAndANewNicknameReachTheContacts() throws Exception {
        RootClient.menu(SETTINGS_AWAY);
        assertNotNull(bob.await("CONTACT DETAIL", "ONLINE-STATUS", "2", 30000));
        // The client tells the server first, then takes the status itself.
        assertTrue("the own status is away", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return ContactManager2.getInstance().getStatus() == 2;
            }
        }));

        RootClient.menu(SETTINGS_IDENTITY);
        Form form = (Form) Emulator.waitForCurrent(Form.class, 30000);
        ((TextField) form.get(0)).setString("Ali");
        ((TextField) form.get(1)).setString("Out and about");
        RootClient.app().commandAction(RootClient.app().strings.okCommand, form);
        Peer.Packet detail = bob.await("CONTACT DETAIL", "NICKNAME", "Ali", 30000);
        assertEquals("Out and about", detail.get("STATUS"));
        assertTrue("the own nickname is Ali", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return "Ali".equals(ContactManager2.getInstance().getDetails().getSubtitle());
            }
        }));
    }

    @Test
    public void selectOnTheOwnStatusAboveTheRowsOffersTheStatusMenu() throws Exception {
        RootClient.select("lounge");
        Emulator.press(RootClient.UP);
        Emulator.press(RootClient.FIRE);
        // Online, Away, Busy: the separators take no stop.
        Emulator.press(RootClient.DOWN);
        Emulator.press(RootClient.DOWN);
        Emulator.press(RootClient.FIRE);
        assertNotNull(bob.await("CONTACT DETAIL", "ONLINE-STATUS", "5", 30000));
        assertTrue("the own status is busy", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return ContactManager2.getInstance().getStatus() == 5;
            }
        }));
        Emulator.press(RootClient.DOWN);
    }

    @Test
    public void signedOutAStatusSignsInWithTheKeptAccount() throws Exception {
        RootClient.menuFirstEntry();
        LoginForm form = (LoginForm) Emulator.waitForCurrent(LoginForm.class, 30000);
        form.commandAction(RootClient.app().strings.cancelCommand, form);
        // Signed out, the menu offers the statuses because the account is kept: the entry is picked as the menu hands it on.
        Emulator.waitForCurrent(PanelCanvas.class, 30000);
        RootClient.app().matches(RootClient.app().strings.onlineCommand);
        assertTrue(RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return SessionHub.getInstance().isSignedIn();
            }
        }));
        assertNotNull(bob.await("CONTACT DETAIL", "ONLINE-STATUS", "1", 30000));
        assertTrue(RootClient.online());
    }
}
