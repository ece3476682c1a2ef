/*
 * Declares the abstract byte sink operations and adds static helpers that write integers
 * least-significant byte first. The helpers write either to a stream or into a byte array at a
 * given offset.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ByteSink
{
    public abstract byte[] toByteArray();

    public abstract void close() throws IOException;

    public abstract void clear();

    public abstract void flush() throws IOException;

    public abstract void writeBytes(byte[] bytes, int n);

    public static void writeShort(OutputStream out, short n) throws IOException
    {
        out.write(n & 0xFF);
        out.write(n >>> 8 & 0xFF);
    }

    /**
     * Writes little-endian: 0x12345678 is written as 0x78, 0x56, 0x34, 0x12.
     */
    public static void writeInt(OutputStream out, int n) throws IOException
    {
        out.write(n & 0xFF);
        out.write(n >>> 8 & 0xFF);
        out.write(n >>> 16 & 0xFF);
        out.write(n >>> 24 & 0xFF);
    }

    /**
     * Needs room for four bytes from index i; the same byte order as writeInt is used.
     */
    public static void putInt(byte[] bytes, int i, int value)
    {
        bytes[i] = ((byte) (value & 0xFF));
        bytes[(i + 1)] = ((byte) (value >>> 8 & 0xFF));
        bytes[(i + 2)] = ((byte) (value >>> 16 & 0xFF));
        bytes[(i + 3)] = ((byte) (value >>> 24 & 0xFF));
    }

    /**
     * Copies the string's bytes in the platform's default encoding, with no length prefix or
     * terminator. The destination must fit them from offset onward.
     */
    public static void putString(byte[] out, int offset, String in)
    {
        byte[] buffer = in.getBytes();
        System.arraycopy(buffer, 0, out, offset, buffer.length);
    }
}
