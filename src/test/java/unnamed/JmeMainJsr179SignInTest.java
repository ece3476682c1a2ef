package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;

/**
 * JmeMainJsr179 signs in to the stand-in chat server through its sign-in form (reached from the
 * main screen's menu): an empty name is refused on the form, a wrong password is refused by the
 * server with the form shown again, the right password signs in, and Sign Out from the menu ends
 * the session after its question. The form scrolls with the focus down to "sign in
 * automatically", which the select key ticks.
 */
public class JmeMainJsr179SignInTest {
    private static ChatServer server;
    private static AppController app;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        app = Jsr179Driver.start(server);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void signsInThroughTheFormAndOutFromTheMenu() throws Exception {
        assertTrue(app.getDisplayedScreen() instanceof MainMenuScreen);

        Jsr179Driver.choose(app, app.commands.signInCommand);
        assertTrue(Jsr179Driver.waitFor(app, AccountScreen.class, false));
        RadioItem auto = (RadioItem) Jsr179Driver.field(((AccountScreen) app.getDisplayedScreen()).signInPage,
                SignInScreen.class, "autoSignInBox");
        for (int i = 0; i < 20 && !auto.isFocusedLeaf(); i++) {
            Emulator.press(-2);
            Emulator.settle();
        }
        int top = 0;
        Component area = auto;
        for (; !(area instanceof ScrollArea); area = area.parent) {
            top += area.posY;
        }
        assertTrue("the form scrolls to the focused box: " + top, top >= 0 && top + auto.height <= area.height);
        Emulator.press(-5);
        Emulator.settle();
        assertTrue("and the select key ticks it", auto.checked);
        Emulator.press(-7);
        assertTrue("Cancel", Jsr179Driver.waitFor(app, MainMenuScreen.class, false));

        Jsr179Driver.signIn(app, "", "alice1", false);
        assertTrue("empty name: an alert on the form", Jsr179Driver.answerAlert(app));
        assertTrue(Jsr179Driver.waitFor(app, AccountScreen.class, false));

        Jsr179Driver.signIn(app, "alice", "wrong", false);
        assertTrue("wrong password: the server's refusal shows", Jsr179Driver.answerAlert(app));
        assertTrue("and the form again, not signed in", Jsr179Driver.waitFor(app, AccountScreen.class, false));

        Jsr179Driver.signIn(app, "alice", "alice1", false);
        assertTrue("signed in, main screen shown", Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
        assertEquals("Alice", SessionManager.getInstance().getSession().getDisplayName());

        Jsr179Driver.choose(app, app.commands.signOutCommand);
        assertTrue("the sign-out asks first", Jsr179Driver.answerAlert(app));
        assertTrue("signed out, sign-in form shown", Jsr179Driver.waitFor(app, AccountScreen.class, false));
    }
}
