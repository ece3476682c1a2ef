package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;
import unnamed.CameraPanel;
import unnamed.ChatScreen2;
import unnamed.PanelCanvas;

/** Photos in the root start, on a device with a camera: the Image tab opens the camera, Capture sends the photo. */
public class PalringoMainPhotoTest {
    private static final int RIGHT = -4;

    private static ChatServer server;
    private static PanelCanvas canvas;
    private static Peer bob;

    @BeforeClass
    public static void signIn() throws Exception {
        System.setProperty("supports.video.capture", "true");
        System.setProperty("video.snapshot.encodings", "encoding=jpeg encoding=png");
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        canvas = RootClient.start(server.port(), "1.0");
        bob = Peer.signIn(server.port(), "bob", "bob1");
        RootClient.signIn("alice", "alice1", 3);
    }

    @AfterClass
    public static void stop() throws Exception {
        bob.close();
        server.close();
    }

    @Test
    public void captureOnTheCameraSendsThePhotoToTheConversation() throws Exception {
        final ChatScreen2 chat = RootClient.open("Bob");
        Emulator.press(RIGHT);
        Emulator.press(RIGHT);
        Emulator.press(RootClient.FIRE);
        assertTrue(RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return canvas.getCurrentPanel() instanceof CameraPanel
                        && canvas.getCurrentPanel().overlay.getLeftCommand() == RootClient.app().strings.captureCommand;
            }
        }));
        // The soft keys: Capture shows on the left.
        Emulator.press(RootClient.LEFT_SOFT);

        Peer.Packet photo = bob.await("MESG", "SOURCE-ID", "11", 30000);
        assertEquals("image/jpeg", photo.get("CONTENT-TYPE"));
        assertTrue(RootClient.shows(chat, "Alice:\n[Image]\n"));
        assertSame(chat, canvas.getCurrentPanel());
    }
}
