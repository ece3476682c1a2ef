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

    /** Bob sends a message in chunks of 512 bytes, as the client does; returns what alice got. */
    private static Message send(String type, byte[] body) throws Exception {
        int first = (Integer) JmeMainDriver.field(bob, "sequence");
        for (int offset = 0; offset < body.length; offset += 512) {
            int length = Math.min(512, body.length - offset);
            String[] headers = offset == 0
                    ? new String[] {"TARGET-ID", "11", "MESG-TARGET", "0", "CONTENT-TYPE", type, "TOTAL-LENGTH", String.valueOf(body.length)}
                    : new String[] {"TARGET-ID", "11", "MESG-TARGET", "0", "CONTENT-TYPE", type, "CORRELATION-ID", String.valueOf(first)};
            if (offset + length == body.length) {
                headers = java.util.Arrays.copyOf(headers, headers.length + 2);
                headers[headers.length - 2] = "LAST";
                headers[headers.length - 1] = "T";
            }
            bob.send("MESG", headers, java.util.Arrays.copyOfRange(body, offset, offset + length));
        }
        MessageItem2 shown = null;
        for (int i = 0; i < 300 && (shown = last(chat().chatList)) == null | !type.equals(shown.getBubble().message.text); i++) {
            Thread.sleep(100);
        }
        return shown.getBubble().message;
    }

    private static MessageItem2 last(Component root) {
        MessageItem2 found = null;
        synchronized (Component.lock) {
            for (Component child : ((MainTreeForm) root).tree.getChildren()) {
                if (child instanceof MessageItem2) {
                    found = (MessageItem2) child;
                }
            }
        }
        return found;
    }

    /** Selects a message, and the command its menu offers first, as the select key does. */
    private static void choose(MessageItem2 item, MenuCommand command) throws Exception {
        JmeMainRows.focus(item);
        Emulator.press(-5);
        MenuCommand menu = JmeMainDriver.commands().messageMenu;
        for (int i = 0; i < 300 && !(menu.hasSubCommands() && menu.subCommands.elementAt(0) == command); i++) {
            Thread.sleep(100);
        }
        assertTrue(menu.subCommands.elementAt(0) == command);
        Emulator.press(-5);
    }

    @Test
    public void c_aReceivedImageShowsInTheChatAndInTheViewer() throws Exception {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "jpeg", jpeg);
        Message image = send("image/jpeg", jpeg.toByteArray());
        assertArrayEquals(jpeg.toByteArray(), image.data);

        MessageItem2 item = last(chat().chatList);
        // The chat draws it as a picture.
        for (int i = 0; i < 300 && JmeMainDriver.field(item.getBubble(), "image") == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(JmeMainDriver.field(item.getBubble(), "image"));

        // Selecting it opens the message menu; its image command shows the picture.
        choose(item, JmeMainDriver.commands().saveImageCommand);
        assertTrue(JmeMainDriver.waitFor(MediaPlayerScreen.class));
        VideoCaptureScreen view = (VideoCaptureScreen) JmeMainDriver.field(MainController.getInstance().getCurrentPanel(), "form");
        for (int i = 0; i < 300 && view.snapshot == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(64, view.snapshot.getWidth());
        JmeMainDriver.command(JmeMainDriver.commands().cancelCommand);
        assertTrue(JmeMainDriver.waitFor(ConversationListScreen.class));
    }

    /** The players the device has made so far. */
    private static java.util.List<?> players() throws Exception {
        java.lang.reflect.Field players = org.microemu.MIDletBridge.class.getDeclaredField("players");
        players.setAccessible(true);
        return new java.util.ArrayList<Object>((java.util.List<?>) players.get(null));
    }

    /** Waits for a player made after the first count ones that lasts so long, in microseconds. */
    private static javax.microedition.media.Player played(int count, long duration) throws Exception {
        for (int i = 0; i < 300; i++) {
            java.util.List<?> players = players();
            for (int p = count; p < players.size(); p++) {
                if (((javax.microedition.media.Player) players.get(p)).getDuration() == duration) {
                    return (javax.microedition.media.Player) players.get(p);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** So many seconds of a 440 Hz tone, as 8 kHz 16-bit samples. */
    private static short[] tone(double seconds) {
        short[] samples = new short[(int) (8000 * seconds)];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
        }
        return samples;
    }

    private static byte[] wav(short[] samples) throws Exception {
        byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(pcm),
                new javax.sound.sampled.AudioFormat(8000, 16, 1, true, false), samples.length), javax.sound.sampled.AudioFileFormat.Type.WAVE, wav);
        return wav.toByteArray();
    }

    /** Narrow-band Speex frames of 160 samples, each after its length in two bytes. */
    private static byte[] speex(short[] samples) {
        org.xiph.speex.SpeexEncoder encoder = new org.xiph.speex.SpeexEncoder();
        encoder.init(0, 8, 8000, 1);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        byte[] frame = new byte[200];
        for (int n = 0; n < samples.length / 160; n++) {
            byte[] pcm = new byte[320];
            for (int i = 0; i < 160; i++) {
                pcm[2 * i] = (byte) samples[n * 160 + i];
                pcm[2 * i + 1] = (byte) (samples[n * 160 + i] >> 8);
            }
            encoder.processData(pcm, 0, pcm.length);
            int length = encoder.getProcessedData(frame, 0);
            message.write(length);
            message.write(length >> 8);
            message.write(frame, 0, length);
        }
        return message.toByteArray();
    }

    @Test
    public void d_receivedVoiceMessagesPlayByThemselves() throws Exception {
        int count = players().size();
        send("audio/x-wav", wav(tone(0.5)));
        assertNotNull("the WAV clip plays", played(count, 500000));
        count = players().size();
        send("audio/x-speex", speex(tone(1)));
        javax.microedition.media.Player speex = played(count, 1000000);
        assertNotNull("the Speex clip plays, decoded", speex);
        assertEquals("audio/x-wav", speex.getContentType());
    }

    @Test
    public void e_withoutAutoPlayAVoiceMessagePlaysWhenChosen() throws Exception {
        // The sound settings off, as the settings screen saves them.
        UserProfile2.getCurrent().setAutoAudio(false);
        UserProfile2.getCurrent().setBlockMessages(false);
        int count = players().size();
        Message clip = send("audio/x-wav", wav(tone(0.25)));
        MessageItem2 item = last(chat().chatList);
        // Messages are handled in turn: once the next one shows, the clip's arrival is done.
        send("text/plain", "and a text".getBytes());
        assertEquals("neither the clip nor the text's sound played", count, players().size());

        choose(item, JmeMainDriver.commands().playCommand);
        assertNotNull("the chosen clip plays", played(count, 250000));
        assertEquals(2, clip.state);
    }

    @Test
    public void f_aTextMessageSoundsWhenTheBeepIsOn() throws Exception {
        UserProfile2.getCurrent().setBlockMessages(true);
        int count = players().size();
        send("text/plain", "beep".getBytes());
        for (int i = 0; i < 300 && players().size() == count; i++) {
            Thread.sleep(100);
        }
        assertEquals("audio/x-wav", ((javax.microedition.media.Player) players().get(count)).getContentType());
    }

    @Test
    public void g_aVoiceMessageThatCannotBePlayedIsMarkedSo() throws Exception {
        UserProfile2.getCurrent().setAutoAudio(true);
        Message clip = send("audio/x-wav", "not a sound".getBytes());
        MessageItem2 item = last(chat().chatList);
        for (int i = 0; i < 300 && !(clip.state == 5 && "msgUnableToPlay".equals(JmeMainDriver.field(item.getBubble(), "text"))); i++) {
            Thread.sleep(100);
        }
        assertEquals(5, clip.state);
        assertEquals("msgUnableToPlay", JmeMainDriver.field(item.getBubble(), "text"));
    }

    @Test
    public void h_aPhotoOverTheLimitIsNotSent() throws Exception {
        // The capture screen hands the chat a photo too large for a message.
        chat().onData(new byte[65536], "image/jpeg");
        assertEquals("msgTooLarge", ((PathEntry) chat().chatList.tree.getChildren()[chat().chatList.tree.getChildCount() - 2]).text);

        // Back from voice input to text (through image input), and a text after it.
        JmeMainDriver.command(JmeMainDriver.commands().imageMessageCommand);
        JmeMainDriver.command(JmeMainDriver.commands().textCommand);
        chat().inputText.setText("after the photo");
        JmeMainDriver.command(JmeMainDriver.commands().sendCommand);
        assertEquals("text/plain", bob.await("MESG", "SOURCE-ID", "11", 30000).get("CONTENT-TYPE"));
    }
}
