/*
 * Writes shorts and ints least significant byte first, either to a stream or into a byte array,
 * and copies a string's bytes into an array. The abstract members leave buffering and output to
 * subclasses.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Convenience methods for writing data in little-endian (intel) format.
 */
public abstract class LittleEndianWriter {

    public static void writeShort(OutputStream os, short value) throws IOException {
        // For example, 0x1234 is written as 0x34 and then 0x12.
        os.write(0xFF & value);
        os.write(0xFF & (value >>> 8));
    }

    public static void writeInt(OutputStream os, int value) throws IOException {
        os.write(0xFF & value);
        os.write(0xFF & (value >>> 8));
        os.write(0xFF & (value >>> 16));
        os.write(0xFF & (value >>> 24));
    }

    /**
     * Needs dstStart through dstStart + 3 inside dst. Otherwise an ArrayIndexOutOfBoundsException
     * is thrown after part of the value is written.
     */
    public static void putInt(byte[] dst, int dstStart, int value) {
        dst[dstStart] = (byte) (0xFF & value);
        dst[dstStart + 1] = (byte) (0xFF & (value >>> 8));
        dst[dstStart + 2] = (byte) (0xFF & (value >>> 16));
        dst[dstStart + 3] = (byte) (0xFF & (value >>> 24));
    }

    public static void putString(byte[] dst, int dstStart, String other) {
        // Uses the platform's default encoding and writes no length or terminator, so dst must
        // have room for every encoded byte.
        byte[] otherb = other.getBytes();
        System.arraycopy(otherb, 0, dst, dstStart, otherb.length);
    }

    public abstract byte[] toByteArray();

    public abstract void finish() throws java.io.IOException;

    public abstract void reset();
    public abstract void writeString(String string) throws java.io.IOException;
    public abstract void writeBytes(byte[] data, int curOffset);
}
