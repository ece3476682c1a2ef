package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import testsupport.Emulator;
import unnamed.ContactManager2;
import unnamed.LoginForm;

/** While the root start signs in, its menu offers Sign Out, which ends the sign-in. */
public class PalringoMainConnectTest {
    @Test
    public void signOutWhileTheServerHasNotAnsweredEndsTheSignIn() throws Exception {
        // A server that takes the connection and never answers.
        ServerSocket silent = new ServerSocket(0);
        RootClient.start(silent.getLocalPort(), "1.0");
        RootClient.menuFirstEntry();
        LoginForm form = (LoginForm) Emulator.waitForCurrent(LoginForm.class, 30000);
        RootClient.signIn(form, "alice", "alice1");
        Socket client = silent.accept();
        assertTrue(RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return (ContactManager2.getInstance().getStatus() & 0xf00) != 0;
            }
        }));

        // The form is left while the sign-in goes on; the first entry is then Sign Out.
        form.commandAction(RootClient.app().strings.cancelCommand, form);
        RootClient.menuFirstEntry();
        client.setSoTimeout(30000);
        while (client.getInputStream().read() != -1) {
        }
        assertTrue(Emulator.waitForCurrent(LoginForm.class, 30000) instanceof LoginForm);
        assertEquals(0, ContactManager2.getInstance().getStatus());
        silent.close();
    }
}
