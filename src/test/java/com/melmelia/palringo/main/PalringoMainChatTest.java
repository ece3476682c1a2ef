package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;
import unnamed.ChatEntry;
import unnamed.ChatScreen2;
import unnamed.Component;
import unnamed.PanelCanvas;
import unnamed.MessageHub;
import unnamed.NamedItem;
import unnamed.TextEntryBox;

/** Private chat of the root start: select on a contact opens its conversation; text goes out and comes in. */
public class PalringoMainChatTest {
    private static ChatServer server;
    private static PanelCanvas canvas;
    private static Peer bob;
    private static Peer carol;

    @BeforeClass
    public static void signIn() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        canvas = RootClient.start(server.port(), "1.0");
        bob = Peer.signIn(server.port(), "bob", "bob1");
        carol = Peer.signIn(server.port(), "carol", "carol1");
        RootClient.signIn("alice", "alice1", 3);
    }

    @AfterClass
    public static void stop() throws Exception {
        bob.close();
        carol.close();
        server.close();
    }

    /** Each case begins on the contact screen, with Bob's conversation closed. */
    @After
    public void closeTheConversation() throws Exception {
        if (RootClient.app().getChat().isShown()) {
            Emulator.press(RootClient.LEFT_SOFT);
        }
        RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return RootClient.contacts().panel.isFocused();
            }
        });
    }

    @Test
    public void textTypedOnTheKeypadGoesToTheContactAndItsAnswerShows() throws Exception {
        final ChatScreen2 chat = RootClient.open("Bob");
        assertSame(chat, canvas.getCurrentPanel());

        // "ok" on the keypad (6 6 6, 5 5); select sends it.
        int[] keys = {'6', '6', '6', '5', '5', RootClient.FIRE};
        for (int i = 0; i < keys.length; i++) {
            Emulator.press(keys[i]);
        }
        Peer.Packet sent = bob.await("MESG", "SOURCE-ID", "11", 30000);
        assertEquals("ok", sent.text());

        bob.message(11, "fine");
        assertTrue(RootClient.shows(chat, "Bob:\nfine\n"));
        assertEquals("Bob\nAlice:\nok\nBob:\nfine\n", chat.messageList.toString());

        // More than the view holds: it scrolls to the newest.
        for (int i = 0; i < 6; i++) {
            bob.message(11, "more " + i);
        }
        assertTrue(RootClient.shows(chat, "Bob:\nmore 5\n"));
        final NamedItem view = (NamedItem) RootClient.field(chat, "scroller");
        assertTrue("the newest shows", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return chat.messageList.getHeight() > view.getHeight() && view.isAtEnd();
            }
        }));
    }

    /** The input mode shows in a box above the tabs (TextEntryBox), and the mode key (#) moves it on; five presses come round. */
    @Test
    public void theInputModeShowsAboveTheTabs() throws Exception {
        final ChatScreen2 chat = RootClient.open("Bob");
        assertTrue("the mode box is laid on the chat", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                Component layer = chat.getChild(100, false);
                return layer != null && layer.getChildCount() == 1 && layer.getChildren()[0].getChildren()[0] instanceof TextEntryBox;
            }
        }));
        final Component box = chat.getChild(100, false).getChildren()[0].getChildren()[0];
        String modes = "abc Abc ABC 123 T9 abc ";
        String shown = (String) RootClient.field(box, "modeLabel");
        assertTrue(shown, modes.indexOf(shown + " ") >= 0);
        final String next = modes.substring(modes.indexOf(shown + " ") + shown.length() + 1, modes.indexOf(' ', modes.indexOf(shown + " ") + shown.length() + 1));
        Emulator.press('#');
        assertTrue("the box shows the next mode", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return next.equals(RootClient.field(box, "modeLabel"));
            }
        }));
        for (int i = 0; i < 4; i++) {
            Emulator.press('#');
        }
        assertTrue(RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return shown.equals(RootClient.field(box, "modeLabel"));
            }
        }));
        int tabsY = 0;
        for (Component c = (Component) RootClient.field(chat, "tabs"); c != null; c = c.getParent()) {
            tabsY += c.getY();
        }
        assertTrue("just above the tabs", box.getParent().getY() + box.getParent().getHeight() <= tabsY);
    }

    @Test
    public void anotherContactsMessageWaitsInItsOwnConversation() throws Exception {
        ChatScreen2 chat = RootClient.open("Bob");
        carol.message(11, "hey");
        // Carol's message is in before Bob's.
        final Hashtable<?, ?> conversations = (Hashtable<?, ?>) RootClient.field(MessageHub.getInstance(), "conversations");
        assertTrue(RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                Vector<?> carols = (Vector<?>) conversations.get(RootClient.row("Carol"));
                return carols != null && carols.size() > 0 && "hey".equals(((ChatEntry) carols.lastElement()).getText());
            }
        }));
        bob.message(11, "hi");
        assertTrue(RootClient.shows(chat, "Bob:\nhi\n"));
        assertFalse(chat.messageList.toString().indexOf("hey") >= 0);

        // Close goes back to the contacts, and the conversation is hidden (its text field no longer drawn over them); Carol's holds her message.
        closeTheConversation();
        assertFalse("the closed conversation is hidden", chat.isFocused());
        assertTrue(RootClient.shows(RootClient.open("Carol"), "Carol:\nhey\n"));
    }
}
