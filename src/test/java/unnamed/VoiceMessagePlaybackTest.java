package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import chatserver.ChatServer;
import com.melmelia.palringo.main.devicedetector.DeviceDetectorMain;
import testsupport.Emulator;

/**
 * A voice message from a contact reaches the location-API start's stack as a MESG packet from the
 * server, and the sound player it registers with the message cache plays the clip once complete.
 */
public class VoiceMessagePlaybackTest {
    private static ChatServer server;
    private static PalringoSession session;
    private static final ContactRegistry2 contacts = new ContactRegistry2();
    private static long messageId = 1000;

    @BeforeClass
    public static void signIn() throws Exception {
        Emulator.start(DeviceDetectorMain.class.getName(), null);
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        session = new PalringoSession("1.0.0", true);
        session.crypter = new SessionCrypto();
        ServerConnection connection = new ServerConnection(session, new SocketConnection());
        connection.setServer("127.0.0.1");
        connection.setToken(String.valueOf(server.port()));
        session.setContactStore(contacts);
        session.setGroupStore(GroupManager.getInstance());
        session.setBridgeStore(MessageStore.getInstance());
        session.setConnection(connection);
        MediaCache.getInstance().setStore(new ContactRegistry());
        MediaCache.getInstance().setResolver(contacts);
        ObjectStore.getInstance().setStore(contacts);
        MediaCache.getInstance().attach(session);
        MessageStore.getInstance().attach(session);
        ObjectStore.getInstance().attach(session);
        SessionManager.getInstance().setOwner(session);
        GroupManager.getInstance().attach(session);
        session.setAppType("J2ME");
        MediaCache.addListener(new SoundPlayer());
        UserProfile2.setCurrent(UserProfile2.getProfile("alice"));
        SessionManager.getInstance().connect("alice", "alice1", 1, false);
        for (int i = 0; i < 300 && (contacts.findContact(12) == null || session.getState() != 5); i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /** Bob's message as the server relays it, in one chunk. */
    private static ChatMessage receive(String type, byte[] body) {
        HttpMessage packet = PacketFactory.create(false);
        packet.putLong("MESG-ID", ++messageId);
        packet.putLong("SOURCE-ID", 12);
        packet.putString("CONTENT-TYPE", type);
        packet.putLong("TOTAL-LENGTH", body.length);
        packet.putString("LAST", "T");
        packet.writeAllBytes(body);
        session.handleMessageHistory(packet);
        ChatMessage[] received = MediaCache.getInstance().getEntry(contacts.findContact(12)).getMessages();
        assertEquals(messageId, received[received.length - 1].id);
        return received[received.length - 1];
    }

    /** The players the emulator has handed the MIDlet. */
    private static List<?> players() throws Exception {
        Field players = MIDletBridge.class.getDeclaredField("players");
        players.setAccessible(true);
        return new ArrayList<Object>((List<?>) players.get(null));
    }

    private static Player playerAfter(int count) throws Exception {
        List<?> players = players();
        assertEquals(count + 1, players.size());
        return (Player) players.get(count);
    }

    @Test
    public void aReceivedVoiceClipIsPlayedAndOneThatCannotBeIsMarkedSo() throws Exception {
        byte[] pcm = new byte[1600];
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 16, 1, true, false), 800),
                AudioFileFormat.Type.WAVE, wav);
        int count = players().size();
        assertEquals(2, receive("audio/x-wav", wav.toByteArray()).state);
        // 800 samples at 8 kHz.
        assertEquals(100000, playerAfter(count).getDuration());

        assertEquals(5, receive("audio/x-wav", "not a sound".getBytes()).state);
    }

    @Test
    public void aTextMessagePlaysTheNewMessageSound() throws Exception {
        int count = players().size();
        receive("text/plain", "hello".getBytes());
        assertEquals("audio/x-wav", playerAfter(count).getContentType());
    }
}
