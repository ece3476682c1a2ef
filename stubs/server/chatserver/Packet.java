// Stand-in chat server (not the product's server, which cannot be had): one packet of the
// client's wire protocol, read and written as the client's own reader and writer frame it.
package chatserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A command line, "name: value" header lines and a blank line, each ending in CRLF, then exactly
 * CONTENT-LENGTH bytes of body. Header names are looked up in any case; they are written in upper
 * case, as the client's readers look them up.
 */
final class Packet {
    final String command;
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    byte[] body = new byte[0];

    Packet(String command) {
        this.command = command;
    }

    /** Newlines are dropped from values, as the client's writer drops them. */
    Packet put(String name, Object value) {
        headers.put(name.toLowerCase(Locale.ROOT), String.valueOf(value).replace("\r", "").replace("\n", ""));
        return this;
    }

    Packet body(byte[] body) {
        this.body = body;
        return this;
    }

    String get(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /** A missing or unreadable number gives -1, as in the client. "12.000" reads as 12. */
    long num(String name) {
        String value = get(name);
        try {
            return value == null ? -1 : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Only a missing value or "0" is false, as the client reads flags. */
    boolean flag(String name) {
        String value = get(name);
        return value != null && !value.equals("0");
    }

    /** Returns null at the end of the stream. Header lines without ':' are skipped. */
    static Packet read(InputStream in) throws IOException {
        String line;
        do {
            if ((line = readLine(in)) == null) {
                return null;
            }
        } while (line.isEmpty());
        Packet packet = new Packet(line);
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                packet.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        if (line == null) {
            return null;
        }
        long length = packet.num("CONTENT-LENGTH");
        packet.headers.remove("content-length");
        if (length > 0) {
            packet.body = new byte[(int) length];
            new DataInputStream(in).readFully(packet.body);
        }
        return packet;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                return null;
            }
            line.write(b);
        }
        String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    void write(OutputStream out) throws IOException {
        StringBuilder text = new StringBuilder(command).append("\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            text.append(header.getKey().toUpperCase(Locale.ROOT)).append(": ").append(header.getValue()).append("\r\n");
        }
        if (body.length > 0) {
            text.append("CONTENT-LENGTH: ").append(body.length).append("\r\n");
        }
        out.write(text.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
