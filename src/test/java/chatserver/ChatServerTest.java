package chatserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.KeyValueBundle;
import unnamed.SessionCrypto;

/** The stand-in server's rules, spoken to over a socket as the client frames its packets. */
public class ChatServerTest {
    private ChatServer server;

    @Before
    public void startServer() throws IOException {
        server = ChatServer.start(0, ChatServer.DEFAULT_ACCOUNTS);
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    /** A connection that sends packets and reads up to the next one of a command. */
    final class Client {
        final Socket socket;
        final InputStream in;
        long mesgId;

        Client() throws IOException {
            socket = new Socket("127.0.0.1", server.port());
            socket.setSoTimeout(5000);
            in = new BufferedInputStream(socket.getInputStream());
        }

        Packet send(Packet packet) throws IOException {
            packet.put("MESG-ID", mesgId++).write(socket.getOutputStream());
            return packet;
        }

        Packet next(String command) throws IOException {
            Packet packet;
            while (!(packet = Packet.read(in)).command.equals(command)) {
            }
            return packet;
        }

        /** Reads up to the RESPONSE to the request. */
        Packet answer(Packet request) throws IOException {
            Packet response;
            while (!(response = next("RESPONSE")).get("MESG-ID").equals(request.get("MESG-ID"))) {
            }
            return response;
        }

        /** Signs in with V1 and asks for the stored messages, as the client does. */
        Client signIn(String name, String password) throws IOException {
            send(new Packet("LOGON").put("PROTOCOL-VERSION", "1.0"));
            assertEquals("0", next("AUTH").get("ENCRYPTION-TYPE"));
            send(new Packet("AUTH").put("ENCRYPTION-TYPE", 0).put("NAME", name).put("ONLINE-STATUS", 1)
                    .body(password.getBytes(StandardCharsets.UTF_8)));
            next("LOGON SUCCESSFUL");
            Packet response = answer(send(new Packet("MESG STORED").put("COUNT", 10)));
            assertEquals("12", response.get("WHAT"));
            assertArrayEquals(new byte[8], response.body);
            return this;
        }
    }

    @Test
    public void v1SignInSendsTheProfileAndTheContactsWithTheirPresence() throws IOException {
        Client alice = new Client();
        alice.send(new Packet("LOGON").put("PROTOCOL-VERSION", "1.0"));
        alice.next("AUTH");
        alice.send(new Packet("AUTH").put("ENCRYPTION-TYPE", 0).put("NAME", "Alice").body("alice1".getBytes()));
        Packet welcome = alice.next("LOGON SUCCESSFUL");
        assertEquals("11", welcome.get("SUB-ID"));
        assertEquals("Alice", welcome.get("NICKNAME"));
        assertEquals("Hello from Alice", welcome.get("STATUS"));
        Packet bob = alice.next("CONTACT DETAIL");
        assertEquals(Arrays.asList("12", "Bob", "0", "T"),
                Arrays.asList(bob.get("CONTACT-ID"), bob.get("NICKNAME"), bob.get("ONLINE-STATUS"), bob.get("CONTACT")));
        assertEquals("13", alice.next("CONTACT DETAIL").get("CONTACT-ID"));
        assertEquals("100", alice.next("GROUP DETAIL").get("GROUP-ID"));
    }

    @Test
    public void v2SignInProvesThePasswordAndHandsOutAResumeKey() throws IOException {
        Client bob = new Client();
        bob.send(new Packet("LOGON").put("PROTOCOL-VERSION", "2.0").put("NAME", "bob"));
        Packet auth = bob.next("AUTH");
        SessionCrypto crypto = new SessionCrypto();
        crypto.setMode((int) auth.num("ENCRYPTION-TYPE"));
        new Packet("AUTH").put("ENCRYPTION-TYPE", 1).put("ONLINE-STATUS", 1).body(crypto.transformWithIv(auth.body, "bob1".getBytes()))
                .write(bob.socket.getOutputStream());
        Packet profile = bob.next("SUB PROFILE");
        crypto.writeBlock(profile.body, (int) profile.num("RK"));
        KeyValueBundle map = new KeyValueBundle(Arrays.copyOfRange(profile.body, (int) profile.num("IV"), profile.body.length - 16));
        assertEquals(12, map.getLong("Sub-Id"));
        KeyValueBundle alice = map.getBundle("contacts").getBundle("11");
        assertEquals(Arrays.asList("Alice", "0", "1"), Arrays.asList(alice.getString("Nickname"), alice.getString("Online-Status"), alice.getString("contact")));

        // A lost connection resumes with the key: MD5 of the key and the challenge.
        bob.socket.close();
        Client again = new Client();
        again.send(new Packet("LOGON").put("PROTOCOL-VERSION", "2.0").put("SUB-ID", 0).put("NAME", "bob"));
        Packet challenge = again.next("AUTH");
        assertNull(challenge.get("ENCRYPTION-TYPE"));
        new Packet("AUTH").body(crypto.processBlock(challenge.body)).write(again.socket.getOutputStream());
        assertEquals(0, again.next("SUB PROFILE").body.length);
    }

    @Test
    public void presenceAndMessageChunksAreRelayedUnchanged() throws IOException {
        Client alice = new Client().signIn("alice", "alice1");
        Client bob = new Client().signIn("bob", "bob1");
        assertEquals("1", alice.next("CONTACT DETAIL").get("ONLINE-STATUS"));
        Packet first = alice.send(new Packet("MESG").put("TARGET-ID", 12).put("MESG-TARGET", 0).put("CONTENT-TYPE", "audio/amr")
                .put("TOTAL-LENGTH", 3).body(new byte[] {1, 2}));
        Packet last = alice.send(new Packet("MESG").put("TARGET-ID", 12).put("MESG-TARGET", 0).put("CONTENT-TYPE", "audio/amr")
                .put("CORRELATION-ID", first.get("MESG-ID")).put("LAST", "T").body(new byte[] {3}));
        Packet one = bob.next("MESG");
        Packet two = bob.next("MESG");
        assertEquals(Arrays.asList("11", "audio/amr", "3", null), Arrays.asList(one.get("SOURCE-ID"), one.get("CONTENT-TYPE"),
                one.get("TOTAL-LENGTH"), one.get("TARGET-ID")));
        assertArrayEquals(new byte[] {1, 2}, one.body);
        assertEquals(one.get("MESG-ID"), two.get("CORRELATION-ID"));
        assertEquals("T", two.get("LAST"));
        assertArrayEquals(new byte[] {3}, two.body);
        assertEquals("11", alice.answer(last).get("WHAT"));
    }

    @Test
    public void messagesToSignedOutUsersWaitForTheirStoredMessagesRequest() throws IOException {
        Client alice = new Client().signIn("alice", "alice1");
        Packet hi = alice.send(new Packet("MESG").put("TARGET-ID", 13).put("MESG-TARGET", 0).put("CONTENT-TYPE", "text/plain")
                .put("LAST", "T").body("hi".getBytes()));
        assertArrayEquals(new byte[8], alice.answer(hi).body);
        Client carol = new Client();
        carol.send(new Packet("LOGON").put("PROTOCOL-VERSION", "1.0"));
        carol.send(new Packet("AUTH").put("ENCRYPTION-TYPE", 0).put("NAME", "carol").body("carol1".getBytes()));
        carol.send(new Packet("MESG STORED").put("COUNT", 10));
        carol.next("RESPONSE");
        assertEquals("hi", new String(carol.next("MESG").body, StandardCharsets.UTF_8));
    }

    @Test
    public void signingInElsewhereGhostsTheFirstConnection() throws IOException {
        Client first = new Client().signIn("carol", "carol1");
        new Client().signIn("carol", "carol1");
        first.next("GHOSTED");
    }

    @Test
    public void aContactRequestIsPassedOnAndItsAcceptanceMakesBothContacts() throws IOException {
        Client bob = new Client().signIn("bob", "bob1");
        Client carol = new Client().signIn("carol", "carol1");
        bob.send(new Packet("CONTACT ADD").put("NAME", "carol").body("add me".getBytes()));
        Packet request = carol.next("CONTACT ADD");
        assertEquals("12", request.get("SOURCE-ID"));
        assertEquals("add me", new String(request.body, StandardCharsets.UTF_8));
        Packet accept = carol.send(new Packet("CONTACT ADD RESP").put("SOURCE-ID", 12).put("ACCEPTED", 1));
        assertEquals("T", bob.next("CONTACT DETAIL").get("CONTACT"));
        assertEquals("8", carol.answer(accept).get("WHAT"));
        carol.send(new Packet("CONTACT DETAIL").put("STATUS", "busy now"));
        assertEquals("busy now", bob.next("CONTACT DETAIL").get("STATUS"));
    }

    @Test
    public void aGroupWithAPasswordTakesOnlyTheRightOneAndRelaysToItsMembers() throws IOException {
        Client alice = new Client().signIn("alice", "alice1");
        Client carol = new Client().signIn("carol", "carol1");
        Packet wrong = carol.send(new Packet("GROUP SUBSCRIBE").put("NAME", "lounge").body("wrong".getBytes()));
        assertArrayEquals(Codec.result(13), carol.answer(wrong).body);
        carol.send(new Packet("GROUP SUBSCRIBE").put("NAME", "lounge").body("letmein".getBytes()));
        Packet detail = carol.next("GROUP DETAIL");
        assertEquals("11|1", detail.get("ADMIN"));
        assertArrayEquals(Codec.join(Codec.result(11), Codec.result(12), Codec.result(13)), detail.body);
        assertEquals("13", alice.next("GROUP UPDATE").get("CONTACT-ID"));
        carol.send(new Packet("MESG").put("TARGET-ID", 100).put("MESG-TARGET", 1).put("CONTENT-TYPE", "text/plain")
                .put("LAST", "T").body("hello".getBytes()));
        assertEquals("100", alice.next("MESG").get("TARGET-ID"));
        Packet kick = carol.send(new Packet("GROUP ADMIN").put("GROUP-ID", 100).put("TARGET-ID", 11).put("ACTION", 16));
        assertArrayEquals(Codec.result(13), carol.answer(kick).body);
    }
}
