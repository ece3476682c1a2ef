package unnamed;

import java.io.ByteArrayOutputStream;

public final class ExposedByteStream extends ByteArrayOutputStream {

    /**
     * Number of valid bytes in buf, read without copying the array.
     */
    public final int getCount() {
        return this.count;
    }

    /**
     * The backing array itself; only the first getCount bytes are valid.
     */
    public final byte[] getBuffer() {
        return this.buf;
    }
}
