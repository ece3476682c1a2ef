package testsupport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The other side of a conversation in tests: a bare client of the chat server's wire protocol
 * (command line, "NAME: value" lines, a blank line, CONTENT-LENGTH bytes of body), signed in
 * with the protocol 1.0 plain password. It keeps every packet the server sends it.
 */
public final class Peer implements Runnable {
    /** One packet: its command, headers by upper-case name, and body. */
    public static final class Packet {
        public final String command;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        Packet(String command) {
            this.command = command;
        }

        public String get(String name) {
            return headers.get(name);
        }

        public String text() {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private final Socket socket;
    private final InputStream in;
    private final Vector<Packet> received = new Vector<Packet>();
    private int sequence = 1;

    private Peer(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        in = new BufferedInputStream(socket.getInputStream());
    }

    /** Signs the user in, as signIn does. */
    public Peer(int port, String name, String password) throws Exception {
        this(port);
        signIn(this, name, password);
    }

    /** Signs the user in; returns once the server has said the sign-in succeeded. */
    public static Peer signIn(int port, String name, String password) throws Exception {
        return signIn(new Peer(port), name, password);
    }

    private static Peer signIn(Peer peer, String name, String password) throws Exception {
        peer.send("LOGON", new String[] {"NAME", name, "PROTOCOL-VERSION", "1.0"}, null);
        peer.read();
        peer.send("AUTH", new String[] {"ENCRYPTION-TYPE", "0", "NAME", name, "ONLINE-STATUS", "1"}, password.getBytes("UTF-8"));
        Thread reader = new Thread(peer, "peer " + name);
        reader.setDaemon(true);
        reader.start();
        if (peer.await("LOGON SUCCESSFUL", null, null, 5000) == null) {
            throw new IOException(name + " not signed in");
        }
        return peer;
    }

    /** Sends a packet; headers are name, value pairs. A MESG-ID is added to each. */
    public synchronized void send(String command, String[] headers, byte[] body) throws IOException {
        StringBuilder text = new StringBuilder(command).append("\r\n");
        text.append("MESG-ID: ").append(sequence++).append("\r\n");
        for (int i = 0; i < headers.length; i += 2) {
            text.append(headers[i]).append(": ").append(headers[i + 1]).append("\r\n");
        }
        if (body != null && body.length > 0) {
            text.append("CONTENT-LENGTH: ").append(body.length).append("\r\n");
        }
        OutputStream out = socket.getOutputStream();
        out.write(text.append("\r\n").toString().getBytes("UTF-8"));
        if (body != null) {
            out.write(body);
        }
        out.flush();
    }

    /** Sends a packet: the command, its text body (or null), header names and values. */
    public void send(String command, String body, String... headers) throws IOException {
        send(command, headers, body == null ? null : body.getBytes("UTF-8"));
    }

    /**
     * Waits up to 30 seconds for a packet with the command and the given header values; returns
     * its headers, with the body under BODY.
     */
    public Map<String, String> await(String command, String... headers) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        synchronized (received) {
            while (System.currentTimeMillis() < end) {
                for (int i = 0; i < received.size(); i++) {
                    Packet packet = received.elementAt(i);
                    boolean match = packet.command.equals(command);
                    for (int h = 0; h < headers.length; h += 2) {
                        match &= headers[h + 1].equals(packet.get(headers[h]));
                    }
                    if (match) {
                        received.removeElementAt(i);
                        Map<String, String> map = new LinkedHashMap<String, String>(packet.headers);
                        map.put("BODY", packet.text());
                        return map;
                    }
                }
                received.wait(Math.max(1, end - System.currentTimeMillis()));
            }
        }
        throw new IOException("no " + command);
    }

    /** Sends a one-chunk text message to a user. */
    public void message(long to, String text) throws IOException {
        send("MESG", new String[] {"TARGET-ID", String.valueOf(to), "MESG-TARGET", "0", "CONTENT-TYPE", "text/plain",
                "TOTAL-LENGTH", String.valueOf(text.getBytes("UTF-8").length), "LAST", "T"}, text.getBytes("UTF-8"));
    }

    /**
     * Waits for a packet with the command and, when a header is named, that header's value; each
     * packet is returned once. Null after the time is up.
     */
    public Packet await(String command, String header, String value, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (received) {
            while (true) {
                for (int i = 0; i < received.size(); i++) {
                    Packet packet = received.elementAt(i);
                    if (packet.command.equals(command) && (header == null || value.equals(packet.get(header)))) {
                        received.removeElementAt(i);
                        return packet;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public void close() throws IOException {
        socket.close();
    }

    public void run() {
        try {
            Packet packet;
            while ((packet = read()) != null) {
                synchronized (received) {
                    received.addElement(packet);
                    received.notifyAll();
                }
            }
        } catch (IOException e) {
        }
    }

    private Packet read() throws IOException {
        String line;
        do {
            if ((line = readLine()) == null) {
                return null;
            }
        } while (line.length() == 0);
        Packet packet = new Packet(line);
        while ((line = readLine()) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            packet.headers.put(line.substring(0, colon).trim().toUpperCase(), line.substring(colon + 1).trim());
        }
        String length = packet.headers.remove("CONTENT-LENGTH");
        if (length != null) {
            packet.body = new byte[Integer.parseInt(length)];
            new DataInputStream(in).readFully(packet.body);
        }
        return packet;
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                return null;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), "UTF-8");
    }
}
