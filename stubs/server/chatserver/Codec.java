// Stand-in chat server (not the product's server, which cannot be had): the encodings of the
// V2 sign-in and of data maps, as the client's SessionCrypto and its data-map parsers read them,
// and the plain image that stands in for a static map.
package chatserver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import unnamed.Salsa20Cipher;

final class Codec {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Codec() {
    }

    static byte[] random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** MD5 of the parts joined, the digest of the client's 16-byte keys. */
    static byte[] md5(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * XORs data with the Salsa20 keystream of a 16-byte key and an 8-byte IV, the block counter
     * starting at 0: the state the client's SessionCrypto sets up, run by its own cipher class.
     */
    static byte[] salsa20(byte[] key, byte[] iv, byte[] data) {
        Salsa20Cipher cipher = new Salsa20Cipher();
        for (int i = 0; i < 4; i++) {
            cipher.state[1 + i] = cipher.state[11 + i] = Salsa20Cipher.readLittleEndianInt(key, 4 * i);
            cipher.state[5 * i] = Salsa20Cipher.readLittleEndianInt(cipher.constant16, 4 * i);
        }
        cipher.state[6] = Salsa20Cipher.readLittleEndianInt(iv, 0);
        cipher.state[7] = Salsa20Cipher.readLittleEndianInt(iv, 4);
        byte[] out = new byte[data.length];
        cipher.process(data, 0, data.length, out, 0);
        return out;
    }

    static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * Appends one data-map entry: the key, a 0 byte, the value's length as two big-endian bytes,
     * then the value, which is text or another map's bytes.
     */
    static void entry(ByteArrayOutputStream out, Object key, Object value) {
        byte[] name = String.valueOf(key).getBytes(StandardCharsets.UTF_8);
        byte[] bytes = value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes(StandardCharsets.UTF_8);
        out.write(name, 0, name.length);
        out.write(0);
        out.write(bytes.length >> 8);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /** A data map of keys and values given in turn, in that order. */
    static byte[] map(Object... keysAndValues) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            entry(out, keysAndValues[i], keysAndValues[i + 1]);
        }
        return out.toByteArray();
    }

    /** The entries of a data map by key, each value as bytes; a missing map has none. */
    static Map<String, byte[]> read(byte[] map) {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        int at = 0;
        while (map != null && at < map.length) {
            int zero = at;
            while (zero < map.length && map[zero] != 0) {
                zero++;
            }
            if (zero + 3 > map.length) {
                break;
            }
            int end = Math.min(zero + 3 + ((map[zero + 1] & 0xff) << 8 | map[zero + 2] & 0xff), map.length);
            entries.put(new String(map, at, zero - at, StandardCharsets.UTF_8), Arrays.copyOfRange(map, zero + 3, end));
            at = end;
        }
        return entries;
    }

    /** Seconds since 1970 with six fraction digits, e.g. 1700000000.250000. */
    static String time(long millis) {
        return String.format(java.util.Locale.ROOT, "%d.%06d", millis / 1000, millis % 1000 * 1000);
    }

    /** A plain light grey PNG image of the size. */
    static byte[] png(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0xE0E0E0));
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The result code of a RESPONSE, as 8 big-endian bytes. */
    static byte[] result(long code) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (code >>> (56 - 8 * i));
        }
        return bytes;
    }
}
