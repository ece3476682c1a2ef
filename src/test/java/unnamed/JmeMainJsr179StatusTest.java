package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * The own status on JmeMainJsr179: the status chosen in the sign-in form's list is the one the
 * user signs in with; Away, offered in the menu's Settings once signed in through the form (which
 * saves the login), reaches the user's contacts through the server, is kept on the account and
 * shows in the status bar (the status signed in with too) and the home page's own row; Online
 * brings the user back.
 */
public class JmeMainJsr179StatusTest {
    @Test
    public void awayAndBackReachTheContacts() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            assertTrue("the welcome alert", Jsr179Driver.answerAlert(app));
            Peer bob = Peer.signIn(server.port(), "bob", "bob1");
            // Signed in as Busy, chosen with the keys in the form's status list.
            Jsr179Driver.choose(app, app.commands.signInCommand);
            assertTrue(Jsr179Driver.waitFor(app, AccountScreen.class, false));
            SignInScreen form = ((AccountScreen) app.getDisplayedScreen()).signInPage;
            StatusPicker picker = (StatusPicker) Jsr179Driver.field(form, SignInScreen.class, "statusSelector");
            ConfirmDialog list = (ConfirmDialog) Jsr179Driver.field(picker, StatusPicker.class, "statusList");
            Jsr179Driver.focus(list);
            Emulator.press(-5);
            for (int i = 0; i < 300 && !list.menuVisible; i++) {
                Thread.sleep(100);
            }
            Emulator.press(-2);
            Emulator.press(-2);
            Emulator.press(-5);
            Emulator.settle();
            assertEquals("Busy", ((LabelItem) picker.getChildren()[0]).value.toString());
            form.emailField.setText("alice");
            ((Widget2) Jsr179Driver.field(form, SignInScreen.class, "passwordField")).setText("alice1");
            CommandEvent ok = new CommandEvent();
            ok.command = app.commands.okCommand;
            form.onCommand(ok);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
            assertNotNull("the contact sees the user busy", bob.await("CONTACT DETAIL", "ONLINE-STATUS", "5", 30000));
            // The main screen, shown again as the sign-in ends, keeps the status the bar was told.
            assertEquals("the status bar shows the status signed in with", "Alice (Busy)", Jsr179Driver.field(StatusBar.getInstance(), StatusBar.class, "title"));

            Emulator.press(-7);
            Jsr179Driver.pick(app, 1, app.commands.settingsCommand);
            Jsr179Driver.pick(app, 2, app.commands.awayCommand);
            assertNotNull("the contact sees the user away",
                    bob.await("CONTACT DETAIL", "ONLINE-STATUS", "2", 30000));
            assertEquals(Statuses.AWAY, AccountProfile.getCurrent().getStatus());
            assertEquals("the status bar shows it", "Alice (Away)", Jsr179Driver.field(StatusBar.getInstance(), StatusBar.class, "title"));
            ListItem own = app.getMainPanel().menuScreen.homeScreen.logo;
            assertEquals("and the home page's own row", "Alice (Away)", Jsr179Driver.field(own, ListItem.class, "primaryText"));

            Jsr179Driver.choose(app, app.commands.onlineCommand);
            assertNotNull("and online again", bob.await("CONTACT DETAIL", "ONLINE-STATUS", "1", 30000));
        } finally {
            server.close();
        }
    }
}
