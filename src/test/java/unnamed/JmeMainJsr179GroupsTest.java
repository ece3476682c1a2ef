package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * Groups on JmeMainJsr179: Join Group with the group's name adds the group's tab, laid out, which lists the
 * members (the user among the online ones, with the user's status); the Group Chat of the group row's menu (on the tab and on the home page's groups) sends
 * to the members and shows what they send; Leave ends the membership and drops the tab;
 * Create Group makes a group and adds its tab; a group with a password asks for it on joining (Down
 * from the name goes to the password; Cancel drops the group's loading tab); a contact who leaves
 * the group and joins it again keeps one row in the Contacts tab.
 */
public class JmeMainJsr179GroupsTest {
    @Test
    public void joinsChatsInLeavesAndCreatesGroups() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            bob.send("GROUP CREATE", (String) null, "NAME", "cafe", "DESC", "open to all");
            String groupId = bob.await("GROUP DETAIL", "NAME", "cafe", 30000).get("GROUP-ID");
            Jsr179Driver.signIn(app, "carol", "carol1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            Jsr179Driver.choose(app, app.commands.joinGroupCommand);
            assertTrue("the join form", Jsr179Driver.waitFor(app, JoinGroupScreen.class, true));
            ((Widget2) Jsr179Driver.field(app.session, JoinGroupScreen.class, "groupNameField")).setText("cafe");
            Jsr179Driver.choose(app, app.commands.okCommand);
            assertNotNull("joined", bob.await("GROUP UPDATE", "CONTACT-ID", "13", 30000));
            PresenceScreen tab = null;
            for (int i = 0; i < 300 && (tab = Jsr179Driver.groupTab(app, "cafe")) == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull("the group's tab", tab);
            PresenceList online = (PresenceList) Jsr179Driver.field(tab, PresenceScreen.class, "onlineList");
            for (int i = 0; i < 300 && online.getChildCount() == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals("the online member is listed", "Bob", ((ContactItem2) online.getChildren()[0]).getUser().getDisplayName());
            for (int i = 0; i < 300 && online.getChildCount() < 2; i++) {
                Thread.sleep(100);
            }
            assertEquals("and the user, signed in", "Carol", ((ContactItem2) online.getChildren()[1]).getUser().getDisplayName());
            assertEquals("the user's row reads the user's status", "Online", Jsr179Driver.field(online.getChildren()[1], ContactItem2.class, "statusText"));
            assertTrue("the tab (it took the loading tab's place) is laid out, its rows too",
                    tab.getWidth() > 0 && online.getChildren()[1].getWidth() > 0);

            // Select on the group's row opens its menu, which offers the group chat.
            openGroupChat(app, tab.getChildren()[1]);
            assertTrue("the group chat opens", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
            MessageComposeScreen chat = app.getChatView();
            ((Widget2) Jsr179Driver.field(chat, MessageComposeScreen.class, "textInput")).setText("hi all");
            chat.refreshCommands();
            Jsr179Driver.choose(app, app.commands.sendCommand);
            Peer.Packet sent = bob.await("MESG", "TARGET-ID", groupId, 30000);
            assertNotNull("the members get the message", sent);
            assertEquals("hi all", sent.text());
            bob.send("MESG", "welcome", "TARGET-ID", groupId, "MESG-TARGET", "1", "CONTENT-TYPE", "text/plain",
                    "TOTAL-LENGTH", "7", "LAST", "T");
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < 300 && !shown.contains("welcome"); i++) {
                Thread.sleep(100);
                shown.clear();
                Jsr179Driver.texts(chat.chatScreen.contentPanel, shown);
            }
            assertTrue("a member's message shows in the group chat: " + shown, shown.contains("welcome"));

            Jsr179Driver.choose(app, app.commands.backCommand);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            MenuBuilder home = app.getMainPanel().menuScreen;
            home.showPage(home.groupsTabButton);
            app.getMainPanel().mainPanel.selectTab(0);
            openGroupChat(app, home.groupsList.getChildren()[0]);
            assertTrue("and from its row on the home page", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
            assertEquals("cafe", ((KeyedEntries) app.getChatView().chat).getLabel());
            Jsr179Driver.choose(app, app.commands.backCommand);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            Jsr179Driver.chooseOn(app, tab.getChildren()[1], app.commands.leaveGroupCommand);
            assertNotNull("left", bob.await("GROUP UPDATE", "TYPE", "1", 30000));
            for (int i = 0; i < 300 && Jsr179Driver.groupTab(app, "cafe") != null; i++) {
                Thread.sleep(100);
            }
            assertNull("the tab is gone", Jsr179Driver.groupTab(app, "cafe"));

            Jsr179Driver.choose(app, app.commands.createGroupCommand);
            assertTrue("the create form", Jsr179Driver.waitFor(app, GroupCreationScreen.class, true));
            ((Widget2) Jsr179Driver.field(Jsr179Driver.field(app.getMainPanel(), MainMenuScreen.class, "groupCreationScreen"),
                    JoinGroupScreen.class, "groupNameField")).setText("club");
            Jsr179Driver.choose(app, app.commands.okCommand);
            for (int i = 0; i < 300 && Jsr179Driver.groupTab(app, "club") == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull("created: the new group's tab", Jsr179Driver.groupTab(app, "club"));

            joinLounge(app);
            assertTrue("a group with a password asks for it", Jsr179Driver.waitFor(app, GroupPasswordForm.class, true));
            Jsr179Driver.choose(app, app.commands.cancelCommand);
            for (int i = 0; i < 300 && app.getMainPanel().mainPanel.tabTitles.contains("lounge"); i++) {
                Thread.sleep(100);
            }
            assertFalse("cancelled: the group's loading tab is gone", app.getMainPanel().mainPanel.tabTitles.contains("lounge"));
            joinLounge(app);
            assertTrue(Jsr179Driver.waitFor(app, GroupPasswordForm.class, true));
            Widget2 password = (Widget2) Jsr179Driver.field(app.getStatusForm(), GroupPasswordForm.class, "passwordField");
            Emulator.press(-2);
            Emulator.settle();
            assertTrue("Down from the name field goes to the password field", password.isFocused());
            password.setText("letmein");
            Jsr179Driver.choose(app, app.commands.okCommand);
            assertNotNull("joined with the password", bob.await("GROUP UPDATE", "CONTACT-ID", "13", 30000));

            // A contact who leaves the group and joins it again keeps one row in the Contacts tab,
            // which shows the contact signed out when they are.
            Peer alice = Peer.signIn(server.port(), "alice", "alice1");
            for (int i = 0; i < 300 && ((tab = Jsr179Driver.groupTab(app, "lounge")) == null || rows(tab, "Alice") == 0); i++) {
                Thread.sleep(100);
            }
            alice.send("GROUP UNSUB", (String) null, "GROUP-ID", "100");
            for (int i = 0; i < 300 && rows(tab, "Alice") > 0; i++) {
                Thread.sleep(100);
            }
            alice.send("GROUP SUBSCRIBE", "letmein", "NAME", "lounge");
            for (int i = 0; i < 300 && rows(tab, "Alice") == 0; i++) {
                Thread.sleep(100);
            }
            ContactItem2 row = Jsr179Driver.contactRow(app, "Alice");
            assertEquals("back in the group, with one row in the Contacts tab", 1, rows((PresenceScreen) row.parent.parent, "Alice"));
            alice.close();
            for (int i = 0; i < 300 && row.getUser().isPrivileged(); i++) {
                Thread.sleep(100);
            }
            assertFalse("the row shows the contact signed out", row.getUser().isPrivileged());
        } finally {
            server.close();
        }
    }

    /** The rows of the contact with the name in the tab's lists. */
    private static int rows(PresenceScreen tab, String name) {
        int rows = 0;
        synchronized (Component.lock) {
            for (Component list : tab.getChildren()) {
                for (Component row : list instanceof PresenceList ? list.getChildren() : new Component[0]) {
                    rows += name.equals(((ContactItem2) row).getUser().getDisplayName()) ? 1 : 0;
                }
            }
        }
        return rows;
    }

    /** Join Group with the name lounge, whose answer asks for its password. */
    private static void joinLounge(AppController app) throws Exception {
        Jsr179Driver.choose(app, app.commands.joinGroupCommand);
        assertTrue(Jsr179Driver.waitFor(app, JoinGroupScreen.class, true));
        ((Widget2) Jsr179Driver.field(app.session, JoinGroupScreen.class, "groupNameField")).setText("lounge");
        Jsr179Driver.choose(app, app.commands.okCommand);
    }

    /** Selects the group's row, then Group Chat in the menu that opens. */
    private static void openGroupChat(AppController app, Component row) throws Exception {
        Jsr179Driver.focus(row);
        Emulator.press(-5);
        Jsr179Driver.pick(app, 1, app.commands.groupChatCommand);
    }
}
