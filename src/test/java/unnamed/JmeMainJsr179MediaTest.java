package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;

/**
 * Media in a private chat on JmeMainJsr179, on a device that records sound and takes photos:
 * the Voice tab records a clip and sends it; the Image tab opens the camera, whose Capture takes
 * a photo and whose Send sends it; a voice message from the contact shows in the chat and plays,
 * and the message's Play plays it again; an image from the contact shows in the chat, and the
 * message's Show shows it.
 */
public class JmeMainJsr179MediaTest {
    private static final int RIGHT = -4;
    private static final int FIRE = -5;
    private static final int LEFT_SOFT = -6;
    private static final int RIGHT_SOFT = -7;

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
        MessageComposeScreen chat = openChat(1);
        Emulator.press(FIRE);
        MediaCaptureView voice = (MediaCaptureView) Jsr179Driver.field(chat, MessageComposeScreen.class, "voiceRecorder");
        // A press while the recorder's start still runs is dropped: a user presses later.
        AudioRecorder recorder = AudioRecorder.getInstance();
        for (int i = 0; i < 300 && (!voice.recording || recorder.recordThread != null && recorder.recordThread.isAlive()); i++) {
            Thread.sleep(100);
        }
        assertTrue("it records", voice.recording);
        Emulator.press(FIRE);
        // This device records no AMR: the clip is WAV.
        byte[] clip = received("audio/x-wav");
        assertEquals("RIFF", new String(clip, 0, 4, "US-ASCII"));
        assertEquals("the chat shows the clip", 3, sent(chat).mediaType);
    }

    @Test
    public void theImageTabTakesAndSendsAPhoto() throws Exception {
        MessageComposeScreen chat = openChat(2);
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
        assertEquals("the chat shows the photo", 2, sent(chat).mediaType);
        assertTrue("back in the chat", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
    }

    /** Bob sends Alice a message of the type in one part; its row in the chat, once complete. */
    private static AudioMessageItem fromBob(MessageComposeScreen chat, String type, byte[] body) throws Exception {
        bob.send("MESG", new String[] {"TARGET-ID", "11", "MESG-TARGET", "0", "CONTENT-TYPE", type,
                "TOTAL-LENGTH", String.valueOf(body.length), "LAST", "T"}, body);
        for (int i = 0; i < 300; i++) {
            AudioMessageItem last = lastRow(chat);
            if (last != null && java.util.Arrays.equals(body, last.getMessage().data) && last.getMessage().state == 2) {
                return last;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static AudioMessageItem lastRow(MessageComposeScreen chat) {
        List<AudioMessageItem> rows = new ArrayList<AudioMessageItem>();
        rows(chat.chatScreen.contentPanel, rows);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** The chat's last message, once the server has taken all its parts (state 2, not failed). */
    private static ChatMessage sent(MessageComposeScreen chat) throws InterruptedException {
        for (int i = 0; i < 300 && (lastRow(chat) == null || lastRow(chat).getMessage().state != 2); i++) {
            Thread.sleep(100);
        }
        assertEquals("the message is sent", 2, lastRow(chat).getMessage().state);
        return lastRow(chat).getMessage();
    }

    private static void rows(Component c, List<AudioMessageItem> rows) {
        if (c instanceof AudioMessageItem && ((AudioMessageItem) c).getMessage() != null) {
            rows.add((AudioMessageItem) c);
        }
        for (int i = 0; i < c.getChildCount(); i++) {
            rows(c.getChildren()[i], rows);
        }
    }

    /** The players the emulator has handed the MIDlet. */
    private static List<?> players() throws Exception {
        Field players = MIDletBridge.class.getDeclaredField("players");
        players.setAccessible(true);
        return new ArrayList<Object>((List<?>) players.get(null));
    }

    @Test
    public void aVoiceMessageFromTheContactShowsAndPlays() throws Exception {
        MessageComposeScreen chat = openChat(0);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]), new AudioFormat(8000, 16, 1, true, false), 800),
                AudioFileFormat.Type.WAVE, wav);
        int played = players().size();
        AudioMessageItem row = fromBob(chat, "audio/x-wav", wav.toByteArray());
        assertNotNull("the voice message shows in the chat", row);
        assertEquals(3, row.getMessage().mediaType);
        for (int i = 0; i < 300 && players().size() == played; i++) {
            Thread.sleep(100);
        }
        assertEquals("it plays as it comes", played + 1, players().size());

        Jsr179Driver.chooseOn(app, row, app.commands.playCommand);
        for (int i = 0; i < 300 && players().size() == played + 1; i++) {
            Thread.sleep(100);
        }
        assertEquals("Play plays it again", played + 2, players().size());
    }

    @Test
    public void anImageFromTheContactShowsInTheChatAndShowShowsIt() throws Exception {
        MessageComposeScreen chat = openChat(0);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        BufferedImage red = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics fill = red.getGraphics();
        fill.setColor(java.awt.Color.RED);
        fill.fillRect(0, 0, 32, 24);
        ImageIO.write(red, "jpeg", jpeg);
        AudioMessageItem row = fromBob(chat, "image/jpeg", jpeg.toByteArray());
        assertNotNull("the image shows in the chat", row);
        assertEquals(2, row.getMessage().mediaType);

        Jsr179Driver.chooseOn(app, row, app.commands.showCommand);
        assertTrue("Show shows it", Jsr179Driver.waitFor(app, MediaViewer.class, true));
        VideoCaptureScreen view = (VideoCaptureScreen) Jsr179Driver.field(app.getDisplayedScreen(), MediaViewer.class, "playerForm");
        for (int i = 0; i < 300 && view.snapshot == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("the image is decoded", 32, view.snapshot.getWidth());
        // The viewer drawn as the screen draws it: the picture in its middle, not black.
        javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(view.posX + view.width, view.posY + view.height);
        GraphicsWrapper g = new GraphicsWrapper();
        g.graphics = screen.getGraphics();
        int[] middle = new int[1];
        synchronized (Component.lock) {
            view.paintTo(g);
        }
        screen.getRGB(middle, 0, 1, view.posX + view.width / 2, view.posY + view.height / 2, 1, 1);
        assertTrue("the image is drawn: " + Integer.toHexString(middle[0]), (middle[0] >> 16 & 0xFF) > 200 && (middle[0] & 0xFF) < 60);
        Emulator.press(RIGHT_SOFT);
        assertTrue("Back goes back to the chat", Jsr179Driver.waitFor(app, MessageComposeScreen.class, true));
    }
}
