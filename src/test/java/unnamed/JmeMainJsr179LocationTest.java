package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import chatserver.ChatServer;

/**
 * Automatic location on JmeMainJsr179: from the home page's location row, after the opt-in
 * question, the start's location provider (the device's GPS fix) positions the signed-in user, and
 * the server's answer is the user's position.
 */
public class JmeMainJsr179LocationTest {
    @Test
    public void automaticLocationSendsTheDevicesFix() throws Exception {
        System.setProperty("location.latitude", "51.5");
        System.setProperty("location.longitude", "-0.125");
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        try {
            AppController app = Jsr179Driver.start(server);
            Jsr179Driver.signIn(app, "alice", "alice1", false);
            assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));

            LocationMenu row = null;
            for (int i = 0; i < 300 && row == null; i++) {
                Thread.sleep(100);
                row = (LocationMenu) Jsr179Driver.field(app.getMainPanel().menuScreen, MenuBuilder.class, "locationMenu");
            }
            CommandEvent auto = new CommandEvent();
            auto.command = app.commands.locationAutoCommand;
            row.onCommand(auto);
            assertTrue("the opt-in question, agreed", Jsr179Driver.answerAlert(app));
            assertEquals(1, AccountProfile.getCurrent().getLocationState());

            GeoPoint own = null;
            for (int i = 0; i < 300 && own == null; i++) {
                Thread.sleep(100);
                own = SessionManager.getInstance().getOwnLocation();
            }
            assertEquals("51.5, -0.125", own == null ? null : own.snippet);
        } finally {
            server.close();
        }
    }
}
