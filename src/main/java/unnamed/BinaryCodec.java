/*
 * Contract for a codec that loads, encodes and decodes byte arrays, with per-slice modes and
 * values and an adjustable length.
 */
package unnamed;

public interface BinaryCodec {
    byte[] encode(final ByteSlice slice, final byte[] data);

    void setMode(final ByteSlice slice, final int mode);

    void load(final byte[] data);

    byte[] getValue(final ByteSlice slice);

    void setLength(final int length);

    int getLength();

    byte[] toBytes();

    byte[] decode(final byte[] data);
}
