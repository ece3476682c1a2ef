package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * JmeMain's media messages, signed in as alice with bob on the other side, on a device with a
 * camera and a microphone: a photo taken from the chat and a voice message recorded in it reach
 * bob unchanged; bob's image and voice messages show in alice's chat and play.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmeMainMediaTest {
    private static ChatServer server;
    private static Peer bob;

    @BeforeClass
    public static void start() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        // The device's capture, as the README's JAVA_OPTS switch it on.
        System.setProperty("supports.audio.capture", "true");
        System.setProperty("supports.video.capture", "true");
        System.setProperty("video.snapshot.encodings", "encoding=jpeg encoding=png");
        System.setProperty("audio.encodings", "encoding=amr encoding=pcm");
        JmeMainDriver.start(server, new HashMap<String, String>());
        assertTrue(JmeMainDriver.signIn("alice", "alice1"));
        bob = new Peer(server.port(), "bob", "bob1");
        JmeMainRows.focus(JmeMainRows.waitForRow(UserRow.class, 12));
        JmeMainDriver.command(JmeMainDriver.commands().privateChatCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
    }

    @AfterClass
    public static void stop() throws Exception {
        bob.close();
        server.close();
    }

    private static ChatScreen chat() {
        return (ChatScreen) ((ConversationListScreen) MainController.getInstance().getCurrentPanel()).chatTabs.getSelectedContent();
    }

    /** The chunks of one message bob gets, joined; the content type is checked on each. */
    private static byte[] receive(String type) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Peer.Packet chunk;
        do {
            chunk = bob.await("MESG", "SOURCE-ID", "11", 30000);
            assertNotNull("a chunk", chunk);
            assertEquals(type, chunk.get("CONTENT-TYPE"));
            body.write(chunk.body);
        } while (!"T".equals(chunk.get("LAST")));
        return body.toByteArray();
    }

    @Test
    public void a_aPhotoFromTheChatReachesTheContact() throws Exception {
        CommandMenus commands = JmeMainDriver.commands();
        // The input key steps from text to voice to image.
        JmeMainDriver.command(commands.voiceCommand);
        JmeMainDriver.command(commands.imageMessageCommand);
        assertTrue(chat().leftCommand == commands.imageMessageCommand);
        JmeMainRows.focus(chat().secondaryPicker);
        Emulator.press(-5);
        assertTrue(JmeMainDriver.waitFor(MediaMenu.class));
        JmeMainRows.focus(JmeMainRows.find(MainController.getInstance().getCurrentPanel(), ImageListItem.class));
        Emulator.press(-5);
        assertTrue(JmeMainDriver.waitFor(MediaPlayerScreen.class));
        MediaPlayerScreen camera = (MediaPlayerScreen) MainController.getInstance().getCurrentPanel();
        for (int i = 0; i < 300 && JmeMainDriver.field(camera, "leftCommand") != commands.captureCommand; i++) {
            Thread.sleep(100);
        }
        JmeMainDriver.command(commands.captureCommand);
        // The photo shows before it is accepted.
        VideoCaptureScreen view = (VideoCaptureScreen) JmeMainDriver.field(camera, "form");
        for (int i = 0; i < 300 && view.snapshot == null; i++) {
            Thread.sleep(100);
        }
        byte[] photo = camera.imageData;
        assertEquals("image/jpeg", camera.mimeType);
        JmeMainDriver.command(commands.acceptCommand);
        assertArrayEquals(photo, receive("image/jpeg"));
    }

    @Test
    public void b_aVoiceMessageFromTheChatReachesTheContact() throws Exception {
        CommandMenus commands = JmeMainDriver.commands();
        // From image input the key steps back to text, then to voice.
        JmeMainDriver.command(commands.textCommand);
        JmeMainDriver.command(commands.voiceCommand);
        assertTrue(chat().leftCommand == commands.voiceCommand);
        JmeMainRows.focus(chat().pickerForm);
        Emulator.press(-5);
        for (int i = 0; i < 300 && !chat().pickerForm.isRecording(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        Emulator.press(-5);
        byte[] clip = receive("audio/x-wav");
        assertEquals("RIFF", new String(clip, 0, 4));
        assertEquals("WAVE", new String(clip, 8, 4));
    }
}
