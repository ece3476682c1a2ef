package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import chatserver.ChatServer;

/**
 * The location-API start's protocol stack, wired as its controller wires it, signs in to the
 * stand-in server through the session manager, fills the roster through its managers, and signs
 * out without the server's closing of the socket bringing the session back.
 */
public class SessionSignInTest {
    private static ChatServer server;
    private static ServerConnection connection;
    private static final ContactRegistry2 contacts = new ContactRegistry2();

    @BeforeClass
    public static void wire() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        PalringoSession session = new PalringoSession("1.0.0", true);
        session.crypter = new SessionCrypto();
        connection = new ServerConnection(session, new SocketConnection());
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
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    private static boolean signIn(String password) throws InterruptedException {
        SessionManager.getInstance().connect("alice", password, 1, false);
        for (int i = 0; i < 50 && !SessionManager.getInstance().isSessionActive(); i++) {
            Thread.sleep(100);
        }
        return SessionManager.getInstance().isSessionActive();
    }

    @Test
    public void signInBringsTheRosterAndSignOutDisconnects() throws Exception {
        assertTrue(signIn("alice1"));
        // The roster follows the sign-in's answer.
        for (int i = 0; i < 50 && (contacts.findContact(12) == null || GroupManager.findGroupById(100) == null); i++) {
            Thread.sleep(100);
        }
        assertEquals("Alice", SessionManager.getInstance().getSession().getDisplayName());
        assertEquals("Bob", contacts.findContact(12).getDisplayName());
        assertEquals("lounge", GroupManager.findGroupById(100).getLabel());
        SessionManager.getInstance().disconnect(0);
        for (int i = 0; i < 50 && connection.isRunning(); i++) {
            Thread.sleep(100);
        }
        assertFalse(connection.isRunning());
    }
}
