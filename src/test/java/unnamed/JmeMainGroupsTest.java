package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Command;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * JmeMain's groups, signed in as bob (a member of lounge, whose admin is alice): each group is a
 * page of the main screen with its members and roles; the user joins (with the group's password),
 * leaves, creates groups (with a category picked from its list), chats in them and sets members'
 * roles; a group row's invite response shows the group and joins it; a member's leaving closes the
 * shown chat with her, the last one, as closing it does. The other members are peers signed in to
 * the same server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainGroupsTest {
    private static ChatServer server;
    private static Peer alice;
    private static Peer carol;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        alice = new Peer(server.port(), "alice", "alice1");
        carol = new Peer(server.port(), "carol", "carol1");
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("bob", "bob1"));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private interface Condition {
        boolean holds();
    }

    private static boolean eventually(Condition condition) throws InterruptedException {
        for (int i = 0; i < 300 && !holds(condition); i++) {
            Thread.sleep(100);
        }
        return condition.holds();
    }

    /** The condition, read while the client's threads may be changing what it reads: a read torn by them is tried again. */
    private static boolean holds(Condition condition) {
        try {
            return condition.holds();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** True once an alert other than the one shown before tells the text. */
    private static boolean alerted(Object before, String text) throws InterruptedException {
        return eventually(() -> AlertDialogs.screenManager != before && JmeMainDriver.alertText().contains(text));
    }

    private static GroupSummary group(String name) {
        return SharedGroupDirectory.getInstance().getGroupByName(name);
    }

    /** The main screen's page of the group, or null. */
    private static Component page(String name) {
        GroupSummary group = group(name);
        MainScreen2 main = MainController.getInstance().getMainScreen();
        return group == null ? null : main.tabs.getContentById(RecordWriter.idOf(group));
    }

    /** The page's row of the member (or of the group itself), or null. */
    private static ContactListItem row(Component node, long id) {
        if (node instanceof ContactListItem && ((ContactListItem) node).getContact().id == id) {
            return (ContactListItem) node;
        }
        for (Component child : node.getChildren()) {
            ContactListItem row = row(child, id);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private static NamedOption role(String group, long member) {
        GroupContact contact = SharedGroupDirectory.getInstance().getContact(group(group).id, -1L, member);
        return contact == null ? null : contact.getAdminFlags();
    }

    /** Shows the group's page with the row focused and gives the command, as its menu does. */
    private static void command(String group, long id, Command command) throws Exception {
        focus(group, id);
        JmeMainDriver.command(command);
    }

    private static ContactListItem focus(String group, long id) throws Exception {
        MainController app = MainController.getInstance();
        app.showProfileView();
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        app.getMainScreen().tabs.selectTabById(RecordWriter.idOf(group(group)));
        ContactListItem row = row(page(group), id);
        for (Component c = row; c.getParent() != null; c = c.getParent()) {
            c.getParent().setFocus(c);
        }
        return row;
    }

    @Test
    public void a_theGroupsOfTheUserAreShownWithTheirMembersAndRoles() throws Exception {
        assertTrue(eventually(() -> page("lounge") != null));
        // Opened, the page shows the group's admin, online, with the online members (the offline
        // section stays closed).
        synchronized (Component.lock) {
            MainController.getInstance().getMainScreen().tabs.selectTabById(RecordWriter.idOf(group("lounge")));
        }
        assertTrue(eventually(() -> row(page("lounge"), 11) != null));
        assertNotNull(row(page("lounge"), 100));
        assertNotNull(row(MainController.getInstance().getMainScreen().groups, 100));
        assertEquals(ActionMapper.ADMIN, role("lounge", 11));
        assertEquals(ActionMapper.NORMAL, role("lounge", 12));
    }

    @Test
    public void b_leavingAGroupDropsItsPageAndJoiningNeedsItsPassword() throws Exception {
        command("lounge", 100, JmeMainDriver.commands().leaveGroupCommand);
        assertTrue(eventually(() -> page("lounge") == null && group("lounge") == null));
        assertTrue(eventually(() -> row(MainController.getInstance().getMainScreen().groups, 100) == null));
        alice.await("GROUP UPDATE", "CONTACT-ID", "12", "TYPE", "1");

        Object before = AlertDialogs.screenManager;
        join("lounge", "wrong");
        assertTrue(alerted(before, "serverResponseCode13"));
        assertNull(group("lounge"));

        join("lounge", "letmein");
        assertTrue(eventually(() -> page("lounge") != null));
        alice.await("GROUP UPDATE", "CONTACT-ID", "12", "TYPE", "0");
    }

    private static void join(String name, String password) throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().joinGroupCommand);
        assertTrue(JmeMainDriver.waitFor(JoinGroupForm.class));
        JoinGroupForm form = (JoinGroupForm) MainController.getInstance().getCurrentPanel();
        ((Widget2) JmeMainDriver.field(form, "groupNameInput")).setText(name);
        ((Widget2) JmeMainDriver.field(form, "passwordField")).setText(password);
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
    }

    @Test
    public void c_aCreatedGroupHasTheUserAsAdminAndATakenNameIsRefused() throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().createGroupCommand);
        assertTrue(JmeMainDriver.waitFor(GroupCreateForm.class));
        // The category is picked from its drop-down list with the keys: the second entry.
        ObjectStack category = ((GroupCreateForm) MainController.getInstance().getCurrentPanel()).categoryChoice;
        JmeMainRows.focus(category);
        Emulator.press(-5);
        Emulator.settle();
        // The list opens whole on the screen, lifted as far as it would pass the foot.
        Component list = (Component) JmeMainDriver.field(category, "commandBar");
        int view = MainController.getInstance().getCurrentPanel().getChild(0, false).getHeight();
        assertTrue(list.getY() + " + " + list.getHeight() + " > " + view, list.getY() + list.getHeight() <= view);
        Emulator.press(-2);
        Emulator.press(-5);
        assertTrue("a category is shown", eventually(() -> category.editor.toString().length() > 0));
        Object picked = category.pop();
        ((GroupCreateForm) MainController.getInstance().getCurrentPanel()).nameField.setText("bobsroom");
        JmeMainDriver.command(JmeMainDriver.commands().createCommand);
        assertTrue(eventually(() -> page("bobsroom") != null && role("bobsroom", 12) != null));
        assertEquals(ActionMapper.ADMIN, role("bobsroom", 12));
        carol.send("PROVIDER QUERY", "attr_20:\"" + picked + "\"", "PROVIDER", "GROUP_SEARCH", "Number-Matches", "5");
        assertTrue("listed under the category", carol.await("RESPONSE", "WHAT", "0").get("BODY").contains("bobsroom"));

        carol.send("GROUP CREATE", null, "NAME", "carolsroom");
        carol.await("GROUP DETAIL", "NAME", "carolsroom");
        Object before = AlertDialogs.screenManager;
        create("carolsroom");
        assertTrue(alerted(before, "serverResponseCode11"));
        assertNull(group("carolsroom"));

        // A name too short is refused over the form, which comes back when the progress panel goes.
        before = AlertDialogs.screenManager;
        create("ab");
        assertTrue(alerted(before, "groupname_too_short"));
        assertSame(MainController.getInstance().getCurrentPanel(), AlertDialogs.screenManager.getDisplay());
    }

    private static void create(String name) throws Exception {
        JmeMainDriver.command(JmeMainDriver.commands().createGroupCommand);
        assertTrue(JmeMainDriver.waitFor(GroupCreateForm.class));
        ((GroupCreateForm) MainController.getInstance().getCurrentPanel()).nameField.setText(name);
        JmeMainDriver.command(JmeMainDriver.commands().createCommand);
    }

    @Test
    public void d_groupMessagesGoBothWaysAndMembersComeAndGo() throws Exception {
        alice.send("MESG", "hi bob", "TARGET-ID", "100", "MESG-TARGET", "1", "CONTENT-TYPE", "text/plain", "LAST", "T");
        // The chat's list is read without making it: made here, it could take the place of the
        // one the message is stored in.
        assertTrue(eventually(() -> {
            MessageCollection chat = (MessageCollection) GroupList.getInstance().conversationStore.entries.get(group("lounge"));
            Message[] messages = chat == null ? new Message[0] : chat.items();
            for (int i = 0; i < messages.length; i++) {
                if ("hi bob".equals(new String(messages[i].data))) {
                    return true;
                }
            }
            return false;
        }));

        command("lounge", 100, JmeMainDriver.commands().groupChatCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
        ChatScreen chat = (ChatScreen) ((ConversationListScreen) MainController.getInstance().getCurrentPanel()).chatTabs
                .getSelectedContent();
        chat.inputText.setText("hello lounge");
        JmeMainDriver.command(JmeMainDriver.commands().sendCommand);
        Map<String, String> relayed = alice.await("MESG", "SOURCE-ID", "12");
        assertEquals("100", relayed.get("TARGET-ID"));
        assertEquals("hello lounge", relayed.get("BODY"));

        carol.send("GROUP SUBSCRIBE", null, "NAME", "bobsroom");
        assertTrue(eventually(() -> row(page("bobsroom"), 13) != null));
        carol.send("GROUP UNSUB", null, "GROUP-ID", String.valueOf(group("bobsroom").id));
        assertTrue(eventually(() -> row(page("bobsroom"), 13) == null));
    }

    @Test
    public void e_theAdminSetsRolesAndTheServerRefusesOthers() throws Exception {
        carol.send("GROUP SUBSCRIBE", null, "NAME", "bobsroom");
        assertTrue(eventually(() -> row(page("bobsroom"), 13) != null));
        command("bobsroom", 13, JmeMainDriver.commands().silenceCommand);
        carol.await("GROUP ADMIN", "TARGET-ID", "13", "ACTION", "8");
        assertTrue(eventually(() -> role("bobsroom", 13) == ActionMapper.SILENCED));
        // The role the member has already is taken back.
        command("bobsroom", 13, JmeMainDriver.commands().silenceCommand);
        carol.await("GROUP ADMIN", "TARGET-ID", "13", "ACTION", "0");
        command("bobsroom", 13, JmeMainDriver.commands().banCommand);
        carol.await("GROUP ADMIN", "TARGET-ID", "13", "ACTION", "4");
        assertTrue(eventually(() -> row(page("bobsroom"), 13) == null));

        // A member who is no admin may not silence another.
        carol.send("GROUP SUBSCRIBE", "letmein", "NAME", "lounge");
        assertTrue(eventually(() -> row(page("lounge"), 13) != null));
        Object before = AlertDialogs.screenManager;
        command("lounge", 13, JmeMainDriver.commands().silenceCommand);
        assertTrue(alerted(before, "serverResponseCode13"));
        assertEquals(ActionMapper.NORMAL, role("lounge", 13));

        // Kicked by the admin, the user is no longer a member; bobsroom's page, after lounge's,
        // stays shown.
        TabPanel tabs = MainController.getInstance().getMainScreen().tabs;
        tabs.selectTabById(RecordWriter.idOf(group("bobsroom")));
        alice.send("GROUP ADMIN", null, "GROUP-ID", "100", "TARGET-ID", "12", "ACTION", "16");
        assertTrue(eventually(() -> page("lounge") == null));
        assertSame(page("bobsroom"), tabs.getSelectedContent());
        join("lounge", "letmein");
        assertTrue(eventually(() -> page("lounge") != null));
    }

    @Test
    public void f_aGroupRowsInviteResponseShowsTheGroupAndJoinsIt() throws Exception {
        Object before = AlertDialogs.screenManager;
        // With the keys, after the right soft key's menu was opened and closed: the row menu's
        // invite submenu opens within the screen, and its first entry is view.
        ContactListItem row = focus("lounge", 100);
        for (int key : new int[] {-7, -7, -5, -2, -2, -2, -5}) {
            Emulator.press(key);
            Emulator.settle();
        }
        Component[] menus = row.getDisplay().getChild(200, false).getChildren();
        assertTrue("the submenu on the screen", menus[menus.length - 1].getX() >= 0);
        Emulator.press(-5);
        assertTrue(JmeMainDriver.waitFor(GroupPropertiesForm.class));
        assertSame(group("lounge"), ((GroupPropertiesForm) MainController.getInstance().getCurrentPanel()).groupModel.currentGroup);
        command("lounge", 100, JmeMainDriver.commands().declineCommand);
        command("lounge", 100, JmeMainDriver.commands().acceptCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
        ChatScreen chat = (ChatScreen) ((ConversationListScreen) MainController.getInstance().getCurrentPanel()).chatTabs
                .getSelectedContent();
        assertSame(group("lounge"), chat.channel);
        // The server answers in order: an answer it refused would come before this message's.
        chat.inputText.setText("answered");
        JmeMainDriver.command(JmeMainDriver.commands().sendCommand);
        assertTrue(eventually(() -> {
            Message[] messages = GroupList.getInstance().getConversation(group("lounge")).items();
            return messages[messages.length - 1].state == 2;
        }));
        assertSame("no request refused", before, AlertDialogs.screenManager);
    }

    /** Opens bobsroom's properties from its row on the groups tab, as its menu does. */
    private static GroupEditForm bobsroomProperties() throws Exception {
        MainController app = MainController.getInstance();
        app.showProfileView();
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        JmeMainRows.focus(row(app.getMainScreen().groups, group("bobsroom").id));
        JmeMainDriver.command(JmeMainDriver.commands().groupPropertiesCommand);
        assertTrue(JmeMainDriver.waitFor(GroupPropertiesForm.class));
        return ((GroupPropertiesForm) app.getCurrentPanel()).groupModel;
    }

    @Test(timeout = 60000)
    public void g_theOwnerSavesTheGroupsProperties() throws Exception {
        GroupEditForm form = bobsroomProperties();
        ((Widget2) JmeMainDriver.field(form, "shortDescriptionInput")).setText("bobs words");
        Object before = AlertDialogs.screenManager;
        // OK is given as a group message comes in: the reader places the message under the
        // component lock, which the key thread holds while the update waits for its answer.
        synchronized (Component.lock) {
            alice.send("MESG", "saving?", "TARGET-ID", "100", "MESG-TARGET", "1", "CONTENT-TYPE", "text/plain", "LAST", "T");
            Thread.sleep(500);
            JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        }
        // The server keeps what was sent: the description, and the group still listed (not hidden).
        assertTrue(eventually(() -> {
            try {
                carol.send("PROVIDER QUERY", "name:\"bobsroom\"", "PROVIDER", "GROUP_SEARCH", "Number-Matches", "5");
                String found = carol.await("RESPONSE", "WHAT", "0").get("BODY");
                return found.contains("\"description\":\"bobs words\"") && found.contains("\"attr_3\":true");
            } catch (Exception e) {
                return false;
            }
        }));
        assertSame("no request refused", before, AlertDialogs.screenManager);
    }

    @Test
    public void h_aFoundGroupOfAnothersIsJoinedFromItsInviteResponse() throws Exception {
        // carolsroom, carol's, is found by name; the user is no member of it.
        JmeMainDriver.command(JmeMainDriver.commands().findGroupCommand);
        assertTrue(JmeMainDriver.waitFor(GroupSearchScreen.class));
        Component form = JmeMainRows.find(MainController.getInstance().getCurrentPanel(), CreateGroupForm.class);
        ((Widget2) JmeMainDriver.field(form, "searchInput")).setText("carolsroom");
        JmeMainDriver.command(JmeMainDriver.commands().searchCommand);
        assertTrue(JmeMainDriver.waitFor(SearchResultsPanel.class));
        SearchResultsPanel results = (SearchResultsPanel) MainController.getInstance().getCurrentPanel();
        assertTrue(eventually(() -> JmeMainRows.find(results, GroupContactsScreen.class) != null));
        JmeMainRows.focus(JmeMainRows.find(results, GroupContactsScreen.class));
        JmeMainDriver.command(JmeMainDriver.commands().acceptCommand);
        assertTrue(JmeMainDriver.waitFor(JoinGroupForm.class));
        assertEquals("carolsroom", ((Widget2) JmeMainDriver.field(MainController.getInstance().getCurrentPanel(), "groupNameInput")).getName());
    }

    @Test
    public void i_aMemberWhoIsNoContactIsShownSigningOutAndIn() throws Exception {
        // carol, a member of lounge since e_, is no contact of the user: the page's online list shows her while she is signed in.
        MainController.getInstance().showProfileView();
        assertTrue(JmeMainDriver.waitFor(MainScreen2.class));
        Component online = (Component) JmeMainDriver.field(JmeMainRows.find(page("lounge"), ChatListScreen.class), "onlineList");
        assertTrue(eventually(() -> row(online, 13) != null));
        carol.close();
        assertTrue("signed out, she leaves the online list", eventually(() -> row(online, 13) == null));
        carol = new Peer(server.port(), "carol", "carol1");
        assertTrue("signed in again, she is back", eventually(() -> row(online, 13) != null));
    }

    @Test
    public void j_aMemberLeavingAGroupClosesTheOnlyChatWithHerAndTheChatScreenIsLeft() throws Exception {
        // bob shows alice's chat, his only one; her leaving lounge closes its tab.
        command("lounge", 100, JmeMainDriver.commands().groupChatCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
        JmeMainDriver.command(JmeMainDriver.commands().closeAllChatsCommand);
        command("lounge", 11, JmeMainDriver.commands().privateChatCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
        ConversationListScreen chats = (ConversationListScreen) MainController.getInstance().getCurrentPanel();
        assertEquals(1, chats.chatTabs.tabs.size());

        alice.send("GROUP UNSUB", null, "GROUP-ID", "100");
        assertTrue("the screen closing the last chat shows", JmeMainDriver.waitFor(MainScreen2.class));
        // A chat is opened and sent in again.

        command("lounge", 13, JmeMainDriver.commands().privateChatCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
        ChatScreen chat = (ChatScreen) chats.chatTabs.getSelectedContent();
        assertEquals(13, chat.channel.id);
        chat.inputText.setText("still here");
        JmeMainDriver.command(JmeMainDriver.commands().sendCommand);
        assertEquals("still here", carol.await("MESG", "SOURCE-ID", "12").get("BODY"));
    }

    @Test(timeout = 60000)
    public void k_theOwnerChangesTheGroupsPassword() throws Exception {
        MainController app = MainController.getInstance();
        GroupEditForm properties = bobsroomProperties();
        CommandEvent link = new CommandEvent();
        link.item = (Component) JmeMainDriver.field(properties, "changePasswordLabel");
        link.command = JmeMainDriver.commands().okCommand;
        synchronized (Component.lock) {
            properties.onCommand(link);
        }
        assertTrue(JmeMainDriver.waitFor(ChangePasswordForm.class));
        ChangePasswordForm form = (ChangePasswordForm) app.getCurrentPanel();
        ((Widget2) JmeMainDriver.field(form, "passwordInput")).setText("newpass1");
        ((Widget2) JmeMainDriver.field(form, "confirmInput")).setText("newpass1");
        Object before = AlertDialogs.screenManager;
        JmeMainDriver.command(JmeMainDriver.commands().okCommand);
        // The two entries match, so the server is sent the new password.
        Object stored = ((Map<?, ?>) JmeMainDriver.field(server, "groups")).get(group("bobsroom").id);
        assertTrue(eventually(() -> {
            try {
                return "newpass1".equals(JmeMainDriver.field(stored, "password"));
            } catch (Exception e) {
                return false;
            }
        }));
        assertSame("no mismatch told", before, AlertDialogs.screenManager);
    }
}
