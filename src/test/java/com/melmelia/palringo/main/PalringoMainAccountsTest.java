package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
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
import unnamed.ContactManager2;
import unnamed.LoginForm;
import unnamed.SignUpForm;

/**
 * The root start's account entries: Sign Up while signed out (the form checks its fields, and the
 * code refuses to register), then Sign in as.., which signs in one account after another.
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
        assertTrue("signed in as Bob", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return ContactManager2.getInstance().getStatus() == 1 && "Bob".equals(ContactManager2.getInstance().getDetails().getSubtitle());
            }
        }));
    }
}
