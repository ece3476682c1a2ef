package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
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
import testsupport.Peer;
import unnamed.PersistentSettings;
import unnamed.ResourceCache;

/** The root start's message sounds: a new message beeps as the settings allow; a voice message plays. */
public class PalringoMainSoundTest {
    private static ChatServer server;
    private static Peer bob;

    @BeforeClass
    public static void signIn() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        RootClient.start(server.port(), "1.0");
        bob = Peer.signIn(server.port(), "bob", "bob1");
        RootClient.signIn("alice", "alice1", 3);
    }

    @AfterClass
    public static void stop() throws Exception {
        bob.close();
        server.close();
    }

    /** The players the emulator has handed the MIDlet. */
    private static List<?> players() throws Exception {
        Field players = MIDletBridge.class.getDeclaredField("players");
        players.setAccessible(true);
        return (List<?>) players.get(null);
    }

    /** Bob's message; returns once the emulator holds the number of players given. */
    private static void receive(String type, byte[] body, final int players) throws Exception {
        bob.send("MESG", new String[] {"TARGET-ID", "11", "MESG-TARGET", "0", "CONTENT-TYPE", type,
                "TOTAL-LENGTH", String.valueOf(body.length), "LAST", "T"}, body);
        RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                try {
                    return players().size() >= players;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    private static void beep(boolean on) {
        PersistentSettings settings = ResourceCache.getCached("settings");
        settings.putBoolean("beep", on);
        settings.save();
    }

    @Test
    public void aTextMessageBeepsWhileTheBeepSettingIsOnAndAVoiceMessagePlays() throws Exception {
        int count = players().size();
        beep(true);
        receive("text/plain", "hello".getBytes("UTF-8"), count + 1);
        assertEquals("audio/x-wav", ((Player) players().get(count)).getContentType());

        // Messages are handled in turn: when the voice message plays, the text before it has made
        // no sound.
        beep(false);
        receive("text/plain", "again".getBytes("UTF-8"), count + 1);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]), new AudioFormat(8000, 16, 1, true, false), 800),
                AudioFileFormat.Type.WAVE, wav);
        receive("audio/x-wav", wav.toByteArray(), count + 2);
        assertEquals(count + 2, players().size());
        // 800 samples at 8 kHz.
        assertEquals(100000, ((Player) players().get(count + 1)).getDuration());
    }
}
