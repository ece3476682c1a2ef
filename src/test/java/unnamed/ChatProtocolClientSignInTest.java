package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import chatserver.ChatServer;

/** The protocol client of the location-API start signs in to the stand-in server, V1 and V2. */
public class ChatProtocolClientSignInTest {
    private ChatServer server;
    private final Vector refusals = new Vector();

    @Before
    public void startServer() throws Exception {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
        ChatProtocolClient.addConnectionListener(new RequestSink() {
            public void send(StatusCode status) {
            }

            public void send(String reason) {
                refusals.addElement(reason);
            }

            public void sendRequest(String version, String versionData, String message, boolean mandatory) {
            }

            public void flush() {
            }

            public void close() {
            }

            public void open() {
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /** Wires the client to a connection to the server, signs in and waits for the state to settle. */
    private int signIn(ChatProtocolClient client, String name, String password) throws InterruptedException {
        ServerConnection connection = new ServerConnection(client, new SocketConnection());
        connection.setServer("127.0.0.1");
        connection.setToken(String.valueOf(server.port()));
        client.setConnection(connection);
        client.setAppType("J2ME");
        client.setContactStore(new ContactRegistry2());
        client.setGroupStore(GroupManager.getInstance());
        MessageStore.getInstance().attach(client);
        client.logon(name, password, StatusCode.fromCode(1), null);
        for (int i = 0; i < 600 && client.getState() != 5 && (client.getState() != 1 || refusals.isEmpty()); i++) {
            Thread.sleep(50);
        }
        return client.getState();
    }

    @Test
    public void v1SignInGoesOnline() throws Exception {
        assertEquals(5, signIn(new ChatProtocolClient("1.0", false), "alice", "alice1"));
        assertEquals(11, SessionManager.getInstance().getSession().getId());
    }

    @Test
    public void v2SignInGoesOnline() throws Exception {
        PalringoSession client = new PalringoSession("1.0", false);
        client.crypter = new SessionCrypto();
        assertEquals(5, signIn(client, "bob", "bob1"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersReason() throws Exception {
        assertEquals(1, signIn(new ChatProtocolClient("1.0", false), "alice", "wrong"));
        assertEquals("Incorrect user name or password", refusals.elementAt(0));
    }
}
