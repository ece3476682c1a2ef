package com.melmelia.palringo.main;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import chatserver.ChatServer;
import testsupport.Peer;
import unnamed.ContactManager2;

/** The root start's connection, lost while signed in, signs in again once the server is back. */
public class PalringoMainReconnectTest {
    @Test
    public void aLostConnectionSignsInAgainAndMessagesComeIn() throws Exception {
        ChatServer server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        int port = server.port();
        RootClient.start(port, "1.0");
        RootClient.signIn("alice", "alice1", 3);
        server.close();
        assertTrue(RootClient.waitFor(new RootClient.Check() {
            public boolean holds() {
                return ContactManager2.getInstance().getStatus() != 1;
            }
        }));

        server = ChatServer.start(port, ChatServer.DEFAULT_ACCOUNTS);
        Peer bob = Peer.signIn(port, "bob", "bob1");
        // Online again once the sign-in is through; then Bob's message reaches the conversation.
        assertTrue(RootClient.online());
        bob.message(11, "back");
        assertTrue(RootClient.shows(RootClient.open("Bob"), "Bob:\nback\n"));
        bob.close();
        server.close();
    }
}
