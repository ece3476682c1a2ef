/*
 * Abstract writer of strings and raw bytes into a byte buffer, plus static helpers that write
 * integers least significant byte first, either to a stream or into an array at an offset.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public abstract class DataCodec {
public abstract void writeString(String text) throws IOException;

public abstract void writeBytes(byte[] data, int length);

public abstract void reset();

public abstract byte[] toBytes();

public abstract void close() throws IOException;

public static void writeShort(OutputStream stream, short value) throws IOException {
    // Low byte first. Example: 0x1234 writes 0x34 then 0x12. For a negative short, the
    // sign-extended bits above 16 are masked away.
    stream.write(255 & value);
    stream.write(255 & value >>> 8);
}

public static void writeInt(OutputStream stream, int value) throws IOException {
    stream.write(255 & value);
    stream.write(255 & value >>> 8);
    stream.write(255 & value >>> 16);
    stream.write(255 & value >>> 24);
}

/**
 * Needs four bytes from offset; otherwise it throws ArrayIndexOutOfBoundsException.
 */
public static void putInt(byte[] buffer, int offset, int value) {
    buffer[offset] = (byte)(255 & value);
    buffer[offset + 1] = (byte)(255 & value >>> 8);
    buffer[offset + 2] = (byte)(255 & value >>> 16);
    buffer[offset + 3] = (byte)(255 & value >>> 24);
}

public static void putString(byte[] buffer, int offset, String text) {
    // Uses the platform default encoding and writes no length or terminator. If the encoded bytes
    // do not fit after offset, arraycopy throws IndexOutOfBoundsException.
    byte[] bytes = text.getBytes();
    System.arraycopy(bytes, 0, buffer, offset, bytes.length);
}
}
