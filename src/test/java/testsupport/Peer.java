package testsupport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * The other side of a chat: a second user signed in to the chat server over a plain socket (the
 * protocol's version 1, plain password). It sends packets and waits for those the server passes
 * on.
 */
public final class Peer {
    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    private int messageId;

    public Peer(int port, String name, String password) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(10000);
        in = new BufferedInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        send("LOGON", null, "NAME", name, "PROTOCOL-VERSION", "1.0");
        await("AUTH");
        send("AUTH", password, "ENCRYPTION-TYPE", "0", "NAME", name, "ONLINE-STATUS", "1");
        await("LOGON SUCCESSFUL");
    }

    /** Sends a packet with a fresh MESG-ID: the command, its body (or null), header names and values. */
    public void send(String command, String body, String... headers) throws IOException {
        StringBuilder packet = new StringBuilder(command).append("\r\nMESG-ID: ").append(++messageId).append("\r\n");
        for (int i = 0; i < headers.length; i += 2) {
            packet.append(headers[i]).append(": ").append(headers[i + 1]).append("\r\n");
        }
        byte[] data = body == null ? new byte[0] : body.getBytes("UTF-8");
        packet.append("CONTENT-LENGTH: ").append(data.length).append("\r\n\r\n");
        out.write(packet.toString().getBytes("UTF-8"));
        out.write(data);
        out.flush();
    }

    /** Sends a one-chunk text message to a user. */
    public void message(long to, String text) throws IOException {
        send("MESG", text, "TARGET-ID", String.valueOf(to), "MESG-TARGET", "0", "CONTENT-TYPE", "text/plain",
                "TOTAL-LENGTH", String.valueOf(text.getBytes("UTF-8").length), "LAST", "T");
    }

    /**
     * Reads packets until one with the command and the given header values comes, and returns its
     * headers, with the body under BODY; an IOException when none comes in ten seconds.
     */
    public Map<String, String> await(String command, String... headers) throws IOException {
        while (true) {
            Map<String, String> packet = new HashMap<String, String>();
            String line = line();
            for (String header = line(); header.length() > 0; header = line()) {
                packet.put(header.substring(0, header.indexOf(':')).toUpperCase(), header.substring(header.indexOf(':') + 1).trim());
            }
            byte[] body = new byte[packet.containsKey("CONTENT-LENGTH") ? Integer.parseInt(packet.get("CONTENT-LENGTH")) : 0];
            for (int read = 0; read < body.length;) {
                read += Math.max(0, in.read(body, read, body.length - read));
            }
            packet.put("BODY", new String(body, "UTF-8"));
            boolean match = line.equals(command);
            for (int i = 0; i < headers.length; i += 2) {
                match &= headers[i + 1].equals(packet.get(headers[i]));
            }
            if (match) {
                return packet;
            }
        }
    }

    private String line() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    public void close() throws IOException {
        socket.close();
    }
}
