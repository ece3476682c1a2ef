package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * Media in a private chat on JmeMainJsr179, on a device that records sound and takes photos:
 * the Voice tab records a clip and sends it; the Image tab opens the camera, whose Capture takes
 * a photo and whose Send sends it.
 */
public class JmeMainJsr179MediaTest {
    private static final int RIGHT = -4;
    private static final int FIRE = -5;
    private static final int LEFT_SOFT = -6;

    private static ChatServer server;
    private static AppController app;
    private static Peer bob;

    @BeforeClass
    public static void signIn() throws Exception {
        System.setProperty("supports.audio.capture", "true");
        System.setProperty("supports.video.capture", "true");
        System.setProperty("audio.encodings", "encoding=amr encoding=pcm");
        System.setProperty("video.snapshot.encodings", "encoding=jpeg encoding=png");
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        app = Jsr179Driver.start(server);
        bob = Peer.signIn(server.port(), "bob", "bob1");
        Jsr179Driver.signIn(app, "alice", "alice1", false);
        assertTrue(Jsr179Driver.waitFor(app, MainMenuScreen.class, true));
    }

    @AfterClass
    public static void stop() throws Exception {
        bob.close();
        server.close();
    }

    /** Opens the chat with Bob from the main screen, its tab of the index selected. */
    private static MessageComposeScreen openChat(int tab) throws Exception {
        if (app.getDisplayedScreen() instanceof MessageComposeScreen) {
            Jsr179Driver.choose(app, app.commands.backCommand);
        }
        Jsr179Driver.chooseOn(app, Jsr179Driver.onlineRow(app, "Bob"), app.commands.privateChatCommand);
        assertTrue(Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
        MessageComposeScreen chat = app.getChatView();
        ((TabBar) Jsr179Driver.field(chat, MessageComposeScreen.class, "attachmentMenu")).setSelectedIndex(tab);
        return chat;
    }

    /** The parts of the message of the type that Bob gets from Alice, joined; all its bytes came. */
    private static byte[] received(String type) throws Exception {
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        Peer.Packet part = bob.await("MESG", "CONTENT-TYPE", type, 30000);
        assertNotNull("the contact gets the " + type, part);
        int length = Integer.parseInt(part.get("TOTAL-LENGTH"));
        for (; part != null; part = part.get("LAST") != null ? null : bob.await("MESG", "CONTENT-TYPE", type, 30000)) {
            whole.write(part.body);
        }
        assertEquals(length, whole.size());
        return whole.toByteArray();
    }

    @Test
    public void theVoiceTabRecordsAndSendsAClip() throws Exception {
        openChat(1);
        Emulator.press(FIRE);
        Thread.sleep(1000);
        Emulator.press(FIRE);
        // This device records no AMR: the clip is WAV.
        byte[] clip = received("audio/x-wav");
        assertEquals("RIFF", new String(clip, 0, 4, "US-ASCII"));
    }

    @Test
    public void theImageTabTakesAndSendsAPhoto() throws Exception {
        openChat(2);
        Emulator.press(FIRE);
        assertTrue("the camera opens", Jsr179Driver.waitFor(app, MediaViewer.class, true));
        MenuScreen softKeys = (MenuScreen) app.getDisplayedScreen().overlay;
        for (int i = 0; i < 300 && softKeys.getLeftCommand() != app.commands.captureCommand; i++) {
            Thread.sleep(100);
        }
        Emulator.press(LEFT_SOFT);
        for (int i = 0; i < 300 && softKeys.getLeftCommand() != app.commands.sendCommand; i++) {
            Thread.sleep(100);
        }
        Emulator.press(LEFT_SOFT);
        byte[] photo = received("image/jpeg");
        assertEquals(0xFF, photo[0] & 0xFF);
        assertEquals(0xD8, photo[1] & 0xFF);
        assertTrue("back in the chat", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
    }
}
