package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import unnamed.PanelCanvas;
import unnamed.Playable;

/** Contacts in the root start, signed in as Bob: requests both ways, and deleting a contact on either side. */
public class PalringoMainContactsTest {
    private static final int[] CONTACTS_ADD = {2, 0};
    private static final int[] CONTACTS_DELETE = {2, 1};
    /** The request's own menu: Accept, then Decline. */
    private static final int[] ACCEPT = {};
    private static final int[] DECLINE = {1};

    private static ChatServer server;
    private static Peer alice;
    private static Peer carol;

    @BeforeClass
    public static void signIn() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        RootClient.start(server.port(), "1.0");
        alice = Peer.signIn(server.port(), "alice", "alice1");
        carol = Peer.signIn(server.port(), "carol", "carol1");
        RootClient.signIn("bob", "bob1", 2);
    }

    @AfterClass
    public static void stop() throws Exception {
        alice.close();
        carol.close();
        server.close();
    }

    /** Adds a contact by the name in the form of the Contacts menu. */
    private static void add(String name) throws Exception {
        RootClient.menu(CONTACTS_ADD);
        Form form = (Form) Emulator.waitForCurrent(Form.class, 30000);
        ((TextField) form.get(0)).setString(name);
        RootClient.app().commandAction(RootClient.app().strings.addCommand, form);
    }

    /** Carol asks for Bob; select on her row offers the answers. */
    private static void answerCarolsRequest(int[] answer) throws Exception {
        carol.send("CONTACT ADD", new String[] {"TARGET-ID", "12"}, "hello".getBytes("UTF-8"));
        assertTrue(RootClient.hasRow("Carol", true));
        RootClient.select("Carol");
        Emulator.press(RootClient.FIRE);
        for (int i = 0; i < answer.length; i++) {
            Emulator.press(RootClient.DOWN);
        }
        Emulator.press(RootClient.FIRE);
    }

    /** The rows of the contact screen, each as its name and title. */
    private static String rows() {
        StringBuilder rows = new StringBuilder();
        for (Object each : RootClient.rows()) {
            Playable row = (Playable) each;
            rows.append(row.getSubtitle()).append(": ").append(row.getTitle()).append("; ");
        }
        return rows.toString();
    }

    @Test
    public void requestsGoOutByNameAndComeInToBeDeclinedOrAcceptedAndTheOtherSideEndsTheContact() throws Exception {
        add("carol");
        Peer.Packet request = carol.await("CONTACT ADD", "SOURCE-ID", "12", 30000);
        assertNotNull(request);
        carol.send("CONTACT ADD RESP", new String[] {"SOURCE-ID", "12"}, null);

        add("nobody");
        Alert refusal = (Alert) Emulator.waitForCurrent(Alert.class, 30000);
        assertEquals("No such element", refusal.getString());
        RootClient.app().commandAction(RootClient.app().strings.okCommand, refusal);

        answerCarolsRequest(DECLINE);
        boolean gone = RootClient.hasRow("Carol", false);
        assertTrue("declined, Carol's row goes; rows: " + rows() + " shown: " + Emulator.waitForCurrent(PanelCanvas.class, 50), gone);

        answerCarolsRequest(ACCEPT);
        Peer.Packet detail = carol.await("CONTACT DETAIL", "CONTACT-ID", "12", 30000);
        assertEquals("T", detail.get("CONTACT"));
        assertTrue(RootClient.hasRow("Carol", true));
        // Her presence comes after her details: the row shows it once it is there.
        boolean online = RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                for (Object each : RootClient.rows()) {
                    Playable row = (Playable) each;
                    if ("Carol".equals(row.getSubtitle()) && "Online".equals(row.getTitle())) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertTrue("Carol's row shows her online; rows: " + rows(), online);
        assertEquals("Online", RootClient.select("Carol").getTitle());

        // Carol removes Bob: her row goes.
        carol.send("CONTACT UPDATE", new String[] {"CONTACT-ID", "12", "REMOVE", "1"}, null);
        assertTrue(RootClient.hasRow("Carol", false));
    }

    @Test
    public void aContactIsDeletedOnlyWhenTheQuestionIsAnsweredYes() throws Exception {
        RootClient.select("Alice");
        RootClient.menu(CONTACTS_DELETE);
        Alert question = (Alert) Emulator.waitForCurrent(Alert.class, 30000);
        RootClient.app().commandAction(RootClient.app().strings.cancelCommand, question);
        Emulator.waitForCurrent(PanelCanvas.class, 30000);
        assertTrue(RootClient.hasRow("Alice", true));

        RootClient.select("Alice");
        RootClient.menu(CONTACTS_DELETE);
        question = (Alert) Emulator.waitForCurrent(Alert.class, 30000);
        RootClient.app().commandAction(RootClient.app().strings.okCommand, question);
        assertTrue(RootClient.hasRow("Alice", false));
        assertEquals("12", alice.await("CONTACT DETAIL", "CONTACT", "0", 30000).get("CONTACT-ID"));
    }
}
