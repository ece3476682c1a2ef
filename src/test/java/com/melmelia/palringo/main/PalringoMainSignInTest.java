package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import unnamed.ChatManager;
import unnamed.ClientController;
import unnamed.ContactsView;
import unnamed.Focus;
import unnamed.LoginForm;
import unnamed.Playable;

/** The root start signs in to the stand-in server with V2, is refused a wrong password and signs out. */
public class PalringoMainSignInTest {
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    private static void signIn(LoginForm form, String user, String password) {
        ((TextField) form.get(0)).setString(user);
        ((TextField) form.get(1)).setString(password);
        ((ChoiceGroup) form.get(2)).setSelectedIndex(0, false);
        ClientController app = ChatManager.getInstance().ui;
        form.commandAction(app.strings.signInCommand, form);
    }

    @Test
    public void signsInWithTheRightPasswordOnlyAndSignsOutToTheSignInScreen() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("X-Pax-Palringo-Port", String.valueOf(server.port()));
        properties.put("Palringo-Protocol-Version", "2.0");
        Emulator.start(PalringoMain.class.getName(), properties);
        Focus canvas = (Focus) Emulator.waitForCurrent(Focus.class, 10000);
        ContactsView contacts = (ContactsView) canvas.getCurrentPanel().getChild(0, false).getFocusChild();

        Emulator.press(-6);
        LoginForm form = (LoginForm) Emulator.waitForCurrent(LoginForm.class, 5000);
        signIn(form, "alice", "wrong");
        Alert refusal = (Alert) Emulator.waitForCurrent(Alert.class, 5000);
        assertEquals("Incorrect user name or password", refusal.getString());

        signIn(form, "alice", "alice1");
        assertTrue(Emulator.waitForCurrent(Focus.class, 5000) instanceof Focus);
        for (int i = 0; i < 100 && contacts.getRows().size() < 3; i++) {
            Thread.sleep(50);
        }
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < contacts.getRows().size(); i++) {
            names.append(((Playable) contacts.getRows().elementAt(i)).getSubtitle()).append(' ');
        }
        assertEquals("lounge Bob Carol ", names.toString());

        Emulator.press(-6);
        assertTrue(Emulator.waitForCurrent(LoginForm.class, 5000) instanceof LoginForm);
    }
}
