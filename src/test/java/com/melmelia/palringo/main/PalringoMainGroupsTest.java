package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;
import unnamed.ChatScreen2;
import unnamed.CreateGroupScreen;
import unnamed.PanelCanvas;
import unnamed.GroupJoinForm;

/** Groups in the root start: a group's conversation, leaving, joining with its password, creating. */
public class PalringoMainGroupsTest {
    private static final int[] GROUPS_JOIN = {3, 0};
    private static final int[] GROUPS_CREATE = {3, 1};
    /** Groups, the selected group's entry, Leave Group. */
    private static final int[] GROUPS_SELECTED_LEAVE = {3, 2, 1};

    private static ChatServer server;
    private static Peer bob;

    @BeforeClass
    public static void signIn() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        RootClient.start(server.port(), "2.0");
        bob = Peer.signIn(server.port(), "bob", "bob1");
        RootClient.signIn("alice", "alice1", 3);
    }

    @AfterClass
    public static void stop() throws Exception {
        bob.close();
        server.close();
    }

    private static void fill(Form form, String name, String password) {
        ((TextField) form.get(form instanceof CreateGroupScreen ? 1 : 0)).setString(name);
        if (password != null) {
            ((TextField) form.get(form instanceof CreateGroupScreen ? 3 : 1)).setString(password);
        }
    }

    @Test
    public void textGoesToTheGroupAndItsMembersTextShows() throws Exception {
        ChatScreen2 chat = RootClient.open("lounge");
        int[] keys = {'6', '6', '6', '5', '5', RootClient.FIRE};
        for (int i = 0; i < keys.length; i++) {
            Emulator.press(keys[i]);
        }
        Peer.Packet sent = bob.await("MESG", "SOURCE-ID", "11", 30000);
        assertEquals("100", sent.get("TARGET-ID"));
        assertEquals("ok", sent.text());

        byte[] text = "hey".getBytes("UTF-8");
        bob.send("MESG", new String[] {"TARGET-ID", "100", "MESG-TARGET", "1", "CONTENT-TYPE", "text/plain",
                "TOTAL-LENGTH", String.valueOf(text.length), "LAST", "T"}, text);
        assertTrue(RootClient.shows(chat, "lounge\nAlice:\nok\nBob:\nhey\n"));
        Emulator.press(RootClient.LEFT_SOFT);
        Emulator.waitForCurrent(PanelCanvas.class, 30000);
    }

    @Test
    public void aLeftGroupIsJoinedAgainOnlyWithItsPassword() throws Exception {
        RootClient.select("lounge");
        RootClient.menu(GROUPS_SELECTED_LEAVE);
        assertTrue(RootClient.hasRow("lounge", false));

        RootClient.menu(GROUPS_JOIN);
        GroupJoinForm form = (GroupJoinForm) Emulator.waitForCurrent(GroupJoinForm.class, 30000);
        fill(form, "lounge", "wrong");
        form.commandAction(RootClient.app().strings.joinCommand, form);
        // The server wants the password: the form comes back for the group, the password empty.
        Emulator.waitForCurrent(PanelCanvas.class, 30000);
        form = (GroupJoinForm) Emulator.waitForCurrent(GroupJoinForm.class, 30000);
        assertEquals("lounge", ((TextField) form.get(0)).getString());
        assertEquals("", ((TextField) form.get(1)).getString());
        assertTrue(RootClient.hasRow("lounge", false));

        fill(form, "lounge", "letmein");
        form.commandAction(RootClient.app().strings.joinCommand, form);
        assertTrue(RootClient.hasRow("lounge", true));
        // The answer that follows the group's rows shows the contact screen again, the next menu's screen too.
        assertTrue(RootClient.answered());
    }

    @Test
    public void aGroupIsCreatedOnlyWithANameAndOthersJoinItWithItsPassword() throws Exception {
        RootClient.menu(GROUPS_CREATE);
        CreateGroupScreen form = (CreateGroupScreen) Emulator.waitForCurrent(CreateGroupScreen.class, 30000);
        fill(form, "", null);
        form.commandAction(RootClient.app().strings.createCommand, form);
        Alert refusal = (Alert) Emulator.waitForCurrent(Alert.class, 30000);
        assertEquals("You did not enter a group name.", refusal.getString());
        RootClient.app().commandAction(RootClient.app().strings.okCommand, refusal);

        fill(form, "party", "secret");
        form.commandAction(RootClient.app().strings.createCommand, form);
        assertTrue(RootClient.hasRow("party", true));

        bob.send("GROUP SUBSCRIBE", (String) null, "NAME", "party");
        assertEquals("refused", 13, bob.await("RESPONSE", "WHAT", "1", 30000).body[7]);
        bob.send("GROUP SUBSCRIBE", "secret", "NAME", "party");
        assertTrue(bob.await("GROUP DETAIL", "NAME", "party", 30000) != null);
    }
}
