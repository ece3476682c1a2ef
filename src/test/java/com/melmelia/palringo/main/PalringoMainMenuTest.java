package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;
import unnamed.ChatManager;
import unnamed.ChatScreen2;
import unnamed.Component;
import unnamed.ContactGroup2;
import unnamed.ContactManager3;
import unnamed.CreateGroupScreen;
import unnamed.PanelCanvas;
import unnamed.MemberKey;
import unnamed.SubMenuCommand;

/** The root start's Help, Properties and Services entries, and the member actions of a group's admin, signed in. */
public class PalringoMainMenuTest {
    private static final int[] SERVICES = {1};
    private static final int[] SERVICES_ADD = {1, 0};
    private static final int[] CONTACTS_SELECTED_PROPERTIES = {2, 2, 1};
    private static final int[] GROUPS_SELECTED_PROPERTIES = {3, 2, 2};
    private static final int[] HELP_ABOUT = {4, 0};
    /** Contacts, the selected member's entry, Mod (after Private Chat, Properties and Admin). */
    private static final int[] CONTACTS_SELECTED_MOD = {2, 2, 3};
    /** Contacts, the selected member's entry, Ban (after Mod, Silence and Kick). */
    private static final int[] CONTACTS_SELECTED_BAN = {2, 2, 6};
    /** The same on a banned member, whose other actions are greyed. */
    private static final int[] CONTACTS_SELECTED_BANNED_BAN = {2, 2, 2};
    /** Groups, Create Group. */
    private static final int[] GROUPS_CREATE = {3, 1};

    private static ChatServer server;

    @BeforeClass
    public static void signIn() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        RootClient.start(server.port(), "1.0");
        RootClient.signIn("alice", "alice1", 3);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /** The alert shown, as title and text; its OK brings the contact screen back. */
    private static String alert() throws Exception {
        Alert alert = (Alert) Emulator.waitForCurrent(Alert.class, 30000);
        RootClient.app().commandAction(RootClient.app().strings.okCommand, alert);
        Emulator.waitForCurrent(PanelCanvas.class, 30000);
        return alert.getTitle() + ": " + alert.getString();
    }

    @Test
    public void aboutAndTheSelectedContactsAndGroupsPropertiesShow() throws Exception {
        RootClient.menu(HELP_ABOUT);
        assertEquals("Chatterbox About Section: Instant messenger 1.0.0", alert());
        RootClient.select("Bob");
        RootClient.menu(CONTACTS_SELECTED_PROPERTIES);
        assertEquals("Bob: Offline", alert());
        RootClient.select("lounge");
        RootClient.menu(GROUPS_SELECTED_PROPERTIES);
        assertEquals("lounge: Group Chat", alert());
    }

    @Test
    public void rightOnAGroupShowsItsMembersWhoseMenuOffersTheMemberActions() throws Exception {
        final ContactGroup2 lounge = ChatManager.getInstance().findGroup(100);
        RootClient.select("lounge");
        Emulator.press(-4);
        Emulator.press(RootClient.DOWN);
        Emulator.settle();
        assertSame(lounge, RootClient.contacts().getSelectedGroup());
        RootClient.menu(CONTACTS_SELECTED_MOD);
        assertTrue("Bob is the lounge's moderator", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return lounge.getCount(new MemberKey(12)) == 2;
            }
        }));
        // Left hides the members again.
        Emulator.press(-3);
        Emulator.settle();
        assertSame(lounge, RootClient.contacts().getSelectedRow());
        // The group's chat tells who did it, and to whom, with the role given.
        ChatScreen2 chat = RootClient.open("lounge");
        assertTrue(chat.messageList.toString(), RootClient.shows(chat, "Alice:\nBob (Mod)\n"));
        Emulator.press(RootClient.LEFT_SOFT);
        Emulator.waitForCurrent(PanelCanvas.class, 30000);
    }

    @Test
    public void theStarredBanOfABannedMemberLiftsTheBanAndHeJoinsAgain() throws Exception {
        RootClient.menu(GROUPS_CREATE);
        CreateGroupScreen form = (CreateGroupScreen) Emulator.waitForCurrent(CreateGroupScreen.class, 30000);
        ((TextField) form.get(1)).setString("den");
        form.commandAction(RootClient.app().strings.createCommand, form);
        assertTrue(RootClient.hasRow("den", true));
        Peer bob = Peer.signIn(server.port(), "bob", "bob1");
        bob.send("GROUP SUBSCRIBE", (String) null, "NAME", "den");
        final ContactGroup2 den = ChatManager.getInstance().findGroup(Double.parseDouble(bob.await("GROUP DETAIL", "NAME", "den", 30000).get("GROUP-ID")));
        assertTrue(RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return den.findMember(12) != null;
            }
        }));
        RootClient.select("den");
        Emulator.press(-4);
        Emulator.press(RootClient.DOWN);
        Emulator.settle();
        assertEquals("Bob", RootClient.contacts().getSelectedRow().getSubtitle());
        RootClient.menu(CONTACTS_SELECTED_BAN);
        assertTrue("banned, and still listed", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return den.getCount(new MemberKey(12)) == 4;
            }
        }));
        RootClient.menu(CONTACTS_SELECTED_BANNED_BAN);
        assertTrue("the ban lifted, he is no longer listed", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return den.findMember(12) == null;
            }
        }));
        bob.send("GROUP SUBSCRIBE", (String) null, "NAME", "den");
        assertNotNull("he joins again", bob.await("GROUP DETAIL", "NAME", "den", 30000));
        assertTrue("a member again", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return den.findMember(12) != null && den.getCount(new MemberKey(12)) == 0;
            }
        }));
        // The members hidden again, and Bob signed out, as the other cases find them.
        Emulator.press(-3);
        bob.close();
        assertTrue("Bob is shown signed out again", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return !ContactManager3.getInstance().findContact(12).isOnline();
            }
        }));
    }

    @Test
    public void aServiceChosenToAddIsRefusedByTheServer() throws Exception {
        // The per-service entries act on a gateway account, which no root screen lists: their submenu, under Add Service, reads as none selected, greyed.
        RootClient.menu(SERVICES);
        Emulator.settle();
        Stack<?> menus = (Stack<?>) RootClient.field(RootClient.field(RootClient.app(), "menu"), "menuStack");
        Component[] entries = ((Component) menus.peek()).getChildren();
        Component statuses = entries[entries.length - 1];
        assertEquals("[None selected]", ((SubMenuCommand) RootClient.field(statuses, "target")).getLabel());
        assertTrue("shown", statuses.getHeight() > 0);
        assertFalse("greyed", statuses.isFocusable());
        Emulator.press(RootClient.RIGHT_SOFT);
        Emulator.press(RootClient.RIGHT_SOFT);
        Emulator.settle();
        RootClient.menu(SERVICES_ADD);
        List services = (List) Emulator.waitForCurrent(List.class, 30000);
        assertEquals("msn", services.getString(0));
        services.setSelectedIndex(0, true);
        RootClient.app().commandAction(List.SELECT_COMMAND, services);
        assertEquals("Error: Bridging not available", alert());
    }
}
