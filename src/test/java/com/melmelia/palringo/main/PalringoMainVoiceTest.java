package com.melmelia.palringo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Emulator;
import testsupport.Peer;
import unnamed.ChatScreen2;

/**
 * Voice messages in the root start, on a device that records sound (AMR named among its
 * encodings) with the descriptor midlet.jad, which allows push-to-talk: the Voice tab records and sends.
 */
public class PalringoMainVoiceTest {
    private static final int RIGHT = -4;

    private static ChatServer server;
    private static Peer bob;

    @BeforeClass
    public static void signIn() throws Exception {
        System.setProperty("supports.audio.capture", "true");
        System.setProperty("audio.encodings", "encoding=amr encoding=pcm");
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

    @Test
    public void pushToTalkRecordsAndThePushToSendSendsTheClip() throws Exception {
        final ChatScreen2 chat = RootClient.open("Bob");
        Emulator.press(RIGHT);
        // Each clip goes in thirty-odd chunks, queued while the connection writes the earlier ones: all must arrive.
        for (int clips = 0; clips < 5; clips++) {
            Emulator.press(RootClient.FIRE);
            assertTrue(RootClient.shows(chat, "Alice:\n[Recording...]\n"));
            Thread.sleep(1000);
            Emulator.press(RootClient.FIRE);

            Peer.Packet clip = bob.await("MESG", "SOURCE-ID", "11", 30000);
            // This device records no AMR: the clip is WAV.
            assertEquals("audio/x-wav", clip.get("CONTENT-TYPE"));
            assertEquals("RIFF", new String(clip.body, 0, 4, "US-ASCII"));
            int length = clip.body.length;
            for (Peer.Packet chunk = clip; !"T".equals(chunk.get("LAST")); length += chunk.body.length) {
                chunk = bob.await("MESG", "SOURCE-ID", "11", 30000);
                assertTrue("clip " + clips + " stops at " + length + " bytes", chunk != null);
            }
            assertEquals(Integer.parseInt(clip.get("TOTAL-LENGTH")), length);
            assertTrue(RootClient.shows(chat, "Alice:\n[Voice message]\n"));
        }
    }
}
