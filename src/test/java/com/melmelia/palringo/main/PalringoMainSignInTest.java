package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import unnamed.ContactManager2;
import unnamed.PanelCanvas;
import unnamed.LoginForm;
import unnamed.Playable;

/** The root start signs in to the stand-in server with V2, is refused a wrong password and signs out. */
public class PalringoMainSignInTest {
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void signsInWithTheRightPasswordOnlyAndSignsOutToTheSignInScreen() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        PanelCanvas canvas = RootClient.start(server.port(), "2.0");
        assertSame(RootClient.contacts(), canvas.getCurrentPanel().getChild(0, false).getFocusChild());

        RootClient.menuFirstEntry();
        LoginForm form = (LoginForm) Emulator.waitForCurrent(LoginForm.class, 30000);
        RootClient.signIn(form, "alice", "wrong");
        Alert refusal = (Alert) Emulator.waitForCurrent(Alert.class, 30000);
        assertEquals("Incorrect user name or password", refusal.getString());
        RootClient.app().commandAction(RootClient.app().strings.okCommand, refusal);
        assertTrue(Emulator.waitForCurrent(LoginForm.class, 30000) instanceof LoginForm);
        // Refused, the menus offer Sign In again.
        assertEquals(0, ContactManager2.getInstance().getStatus());

        RootClient.signIn(form, "alice", "alice1");
        assertTrue(Emulator.waitForCurrent(PanelCanvas.class, 30000) instanceof PanelCanvas);
        for (int i = 0; i < 600 && RootClient.rows().size() < 3; i++) {
            Thread.sleep(50);
        }
        StringBuffer names = new StringBuffer();
        Vector<?> rows = RootClient.rows();
        for (int i = 0; i < rows.size(); i++) {
            names.append(((Playable) rows.elementAt(i)).getSubtitle()).append(' ');
        }
        assertEquals("lounge Bob Carol ", names.toString());

        RootClient.menuFirstEntry();
        assertTrue(Emulator.waitForCurrent(LoginForm.class, 30000) instanceof LoginForm);
    }
}
