/*
 * Defines an abstract byte buffer that can be flushed, reset, written with strings or byte runs,
 * and returned as an array. Static helpers encode numbers in little-endian order to a stream or
 * into an array.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public abstract class PacketBuffer {
    public abstract byte[] toBytes();

    public abstract void flush() throws IOException;

    public abstract void reset();

    public abstract void writeString(final String path) throws IOException;

    public abstract void writeBytes(final byte[] array, final int length);

    /**
     * Low byte first: 0x1234 is written as 0x34 and then 0x12.
     */
    public static void writeShort(final OutputStream stream, final short value) throws IOException {
        stream.write(255 & value);
        stream.write(255 & value >>> 8);
    }

    public static void writeInt(final OutputStream stream, final int value) throws IOException {
        stream.write(255 & value);
        stream.write(255 & value >>> 8);
        stream.write(255 & value >>> 16);
        stream.write(255 & value >>> 24);
    }

    /**
     * The array must have room for index through index + 3, or an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    public static void putInt(final byte[] data, final int index, final int value) {
        data[index] = (byte) (255 & value);
        data[index + 1] = (byte) (255 & value >>> 8);
        data[index + 2] = (byte) (255 & value >>> 16);
        data[index + 3] = (byte) (255 & value >>> 24);
    }

    /**
     * Uses the platform default charset and writes neither a length nor a terminator, so readers
     * must know the byte count.
     */
    public static void putString(byte[] buffer, int offset, String value) {
        byte[] stringBytes;
        stringBytes = value.getBytes();
        System.arraycopy(stringBytes, 0, buffer, offset, stringBytes.length);
    }
}
