package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;

/**
 * Help from JmeMain's menus: the sign-in screen answers it with the about text and the device's
 * details, the main screen with the about text.
 */
public class JmeMainHelpTest {
    private static ChatServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        JmeMainDriver.start(server, new HashMap<String, String>());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private static void showsAbout(String detail) throws InterruptedException {
        JmeMainDriver.command(JmeMainDriver.commands().helpCommand);
        for (int i = 0; i < 300 && !JmeMainDriver.alertText().contains(detail); i++) {
            Thread.sleep(100);
        }
        assertTrue(JmeMainDriver.alertText(), JmeMainDriver.alertText().contains(Translations.translate("alertTitleAbout")));
        assertTrue(JmeMainDriver.alertText(), JmeMainDriver.alertText().contains(detail));
    }

    @Test
    public void helpShowsTheAboutText() throws Exception {
        MainController.getInstance().showHomeLogin();
        assertTrue(JmeMainDriver.waitFor(MainTabs.class));
        showsAbout("MB)\n" + PlatformDetector2.getCurrent().model);

        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        showsAbout(Translations.translate("alertBodyAbout"));
        assertFalse("the main screen's own about", JmeMainDriver.alertText().contains("MB)"));
    }
}
