package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import chatserver.ChatServer;
import testsupport.Emulator;
import unnamed.ChatConnection;
import unnamed.ChatManager;
import unnamed.ContactGroup2;
import unnamed.ContactManager2;
import unnamed.ExposedByteStream;
import unnamed.LoginForm;
import unnamed.MemberKey;
import unnamed.SignUpForm;

/**
 * The root start's account entries: Sign Up while signed out (the form checks its fields, and the
 * code refuses to register), then Sign in as.., which signs in one account after another, each
 * with its own roles in a group.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PalringoMainAccountsTest {
    private static ChatServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        RootClient.start(server.port(), "1.0");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void aSignedOutUserSignsUpOnAFormThatChecksItsFields() throws Exception {
        // Signed out, the menu's second entry, after Sign In.
        RootClient.menu(new int[] {1});
        SignUpForm form = (SignUpForm) Emulator.waitForCurrent(SignUpForm.class, 30000);
        ((TextField) form.get(1)).setString("dave@example.com");
        ((TextField) form.get(7)).setString("secret1");
        ((TextField) form.get(9)).setString("secret2");
        form.commandAction(RootClient.app().strings.signUpCommand, form);
        Alert alert = (Alert) Emulator.waitForCurrent(Alert.class, 30000);
        assertEquals("Your passwords didn't match, please try again.", alert.getString());
        RootClient.app().commandAction(RootClient.app().strings.okCommand, alert);

        Emulator.waitForCurrent(SignUpForm.class, 30000);
        ((TextField) form.get(9)).setString("secret1");
        try {
            form.commandAction(RootClient.app().strings.signUpCommand, form);
            throw new AssertionError("registered");
        } catch (RuntimeException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().startsWith("Registering new account is not supported"));
        }
        form.commandAction(RootClient.app().strings.cancelCommand, form);
    }

    @Test
    public void thenSignInAsSignsInAnotherAccountAtOnce() throws Exception {
        RootClient.signIn("alice", "alice1", 3);
        final ChatConnection connection = RootClient.connection();
        // The stopped connection's thread ends late, as on a busy device: once the next sign-in has connected.
        Thread stopped = (Thread) RootClient.field(connection, "readerThread");
        synchronized (stopped) {
            // The entry is picked as the menu hands it on: here, where the stopped thread waits.
            RootClient.app().matches(RootClient.app().strings.signInAsCommand);
            RootClient.signIn((LoginForm) Emulator.waitForCurrent(LoginForm.class, 30000), "bob", "bob1");
            assertTrue(RootClient.waitFor(new RootClient.Check() {
                public boolean holds() {
                    return connection.isReady();
                }
            }));
        }
        stopped.join(30000);
        assertTrue("the new connection is left open", connection.isReady());
        assertTrue("signed in as Bob", RootClient.online() && "Bob".equals(ContactManager2.getInstance().getDetails().getSubtitle()));
    }

    @Test
    public void thenTheNextAccountActsInAGroupWithItsOwnRole() throws Exception {
        // Signed in as Bob: right on the lounge shows its members but him, and down selects Alice.
        assertTrue(RootClient.hasRow("lounge", true));
        RootClient.select("lounge");
        Emulator.press(-4);
        Emulator.press(RootClient.DOWN);
        Emulator.settle();
        assertEquals("Alice", RootClient.contacts().getSelectedRow().getSubtitle());
        // Sign in as.. (signed in, the seventh entry shown) Alice, the lounge's admin.
        RootClient.menu(new int[] {6});
        LoginForm form = (LoginForm) Emulator.waitForCurrent(LoginForm.class, 30000);
        // Bob's reader had read the first letter of a line when his connection closed.
        ((ExposedByteStream) RootClient.field(RootClient.connection(), "buffer")).write('R');
        RootClient.signIn(form, "alice", "alice1");
        assertTrue("signed in as Alice", RootClient.online() && "Alice".equals(ContactManager2.getInstance().getDetails().getSubtitle()));
        assertTrue(RootClient.hasRow("lounge", true));
        RootClient.select("lounge");
        final ContactGroup2 lounge = ChatManager.getInstance().findGroup(100);
        Emulator.press(-4);
        Emulator.press(RootClient.DOWN);
        Emulator.settle();
        assertSame("a member of the lounge is selected", lounge, RootClient.contacts().getSelectedGroup());
        assertEquals("Bob", RootClient.contacts().getSelectedRow().getSubtitle());
        // Contacts, his entry, Mod (after Private Chat, Properties and Admin): offered to her as admin.
        RootClient.menu(new int[] {2, 2, 3});
        assertTrue("Alice makes Bob the lounge's moderator", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return lounge.getCount(new MemberKey(12)) == 2;
            }
        }));
    }
}
