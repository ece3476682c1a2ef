/*
 * Declares an abstract byte sink whose subclasses build, flush, reset and close a byte array.
 * Static helpers encode integers least significant byte first, either onto an OutputStream or into
 * a caller's array at an offset.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class for building up a byte array.
 */
public abstract class ByteWriter {

    public abstract byte[] toBytes();
    
    public abstract void flush() throws IOException;

    public abstract void reset();

    public abstract void close() throws IOException;

    public abstract void writeBytes(byte[] data, int length);


    /**
     * Writes a 16-bit value.
     */
    public static void writeShort(OutputStream out, short value) throws IOException {
        // Low byte first, so 0x1234 writes 0x34 and then 0x12.
        out.write(value & 0xFF);
        out.write((value >>> 8) & 0xFF);
    }


    /**
     * Writes a 32-bit value.
     */
    public static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 24) & 0xFF);
    }

    /**
     * Writes a 32-bit value.
     */
    public static void putInt(byte[] buffer, int offset, int value) {
        // The caller must leave four bytes from offset, or an ArrayIndexOutOfBoundsException is
        // thrown; 0x01020304 is stored as 04 03 02 01.
        buffer[offset] = (byte) (value & 0xFF);
        buffer[offset + 1] = (byte) ((value >>> 8) & 0xFF);
        buffer[offset + 2] = (byte) ((value >>> 16) & 0xFF);
        buffer[offset + 3] = (byte) ((value >>> 24) & 0xFF);
    }

    public static void putString(byte[] buffer, int offset, String string) {
        // Uses the platform default charset and writes no length or terminator, so the buffer must
        // hold every encoded byte from offset.
        byte[] data = string.getBytes();
        System.arraycopy(data, 0, buffer, offset, data.length);
    }

}
