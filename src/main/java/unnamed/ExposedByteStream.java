package unnamed;

import java.io.ByteArrayOutputStream;

public final class ExposedByteStream extends ByteArrayOutputStream {

    /**
     * Number of valid bytes in buf, read without copying the array.
     */
    public final int getCount() {
        return this.count;
    }
}
