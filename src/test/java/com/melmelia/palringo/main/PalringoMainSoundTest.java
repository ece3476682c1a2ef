package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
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
import testsupport.Emulator;
import testsupport.Peer;
import unnamed.CameraPanel;
import unnamed.ChatScreen2;
import unnamed.PanelCanvas;
import unnamed.VideoCaptureScreen;

/**
 * The root start's message sounds: a new message beeps as the General settings allow; a voice
 * message plays, and plays again from the conversation, where a received image shows.
 */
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

    private static byte[] wav() throws Exception {
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]), new AudioFormat(8000, 16, 1, true, false), 800),
                AudioFileFormat.Type.WAVE, wav);
        return wav.toByteArray();
    }

    /** Settings, General: the beep switch, then OK. */
    private static void beep(boolean on) throws Exception {
        RootClient.menu(new int[] {5, 0});
        Form form = (Form) Emulator.waitForCurrent(Form.class, 30000);
        ((ChoiceGroup) form.get(0)).setSelectedIndex(1, on);
        RootClient.app().commandAction(RootClient.app().strings.okCommand, form);
        Emulator.waitForCurrent(PanelCanvas.class, 30000);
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
        receive("audio/x-wav", wav(), count + 2);
        assertEquals(count + 2, players().size());
        // 800 samples at 8 kHz.
        assertEquals(100000, ((Player) players().get(count + 1)).getDuration());
    }

    @Test
    public void inTheConversationUpPicksAReceivedImageToShowAndAClipToPlayAgain() throws Exception {
        final ChatScreen2 chat = RootClient.open("Bob");
        int count = players().size();
        receive("audio/x-wav", wav(), count + 1);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
        bob.send("MESG", new String[] {"TARGET-ID", "11", "MESG-TARGET", "0", "CONTENT-TYPE", "image/jpeg",
                "TOTAL-LENGTH", String.valueOf(jpeg.size()), "LAST", "T"}, jpeg.toByteArray());
        assertTrue(RootClient.shows(chat, "Bob:\n[Voice message]\nBob:\n[Image]\n"));

        // Up goes to the messages, at the image: Show shows it on the camera screen.
        Emulator.press(RootClient.UP);
        Emulator.press(RootClient.LEFT_SOFT);
        final PanelCanvas canvas = (PanelCanvas) Emulator.waitForCurrent(PanelCanvas.class, 30000);
        assertTrue("the image shows", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                try {
                    Field form = CameraPanel.class.getDeclaredField("form");
                    form.setAccessible(true);
                    VideoCaptureScreen view = (VideoCaptureScreen) form.get(canvas.getCurrentPanel());
                    return view.snapshot != null && view.snapshot.getWidth() == 32;
                } catch (Exception notYet) {
                    return false;
                }
            }
        }));
        // Close, on the right, goes back to the conversation; up picks the clip before the image: Play plays it again.
        Emulator.press(-7);
        assertTrue(RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return canvas.getCurrentPanel() == chat;
            }
        }));
        Emulator.press(RootClient.UP);
        Emulator.press(RootClient.LEFT_SOFT);
        assertTrue("Play plays the clip again", RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                try {
                    return players().size() == count + 2;
                } catch (Exception e) {
                    return false;
                }
            }
        }));
        // Left brings the tabs back, where the left soft key closes the conversation.
        Emulator.press(-3);
        Emulator.press(RootClient.LEFT_SOFT);
        assertTrue(RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return canvas.getCurrentPanel() != chat;
            }
        }));
    }
}
