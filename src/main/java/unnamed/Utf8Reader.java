package unnamed;

public final class Utf8Reader {
    public static byte[] buffer;
    public static byte[] source;

    /**
     * Decodes only the first getCount() bytes of the stream as UTF-8, falling back to the default
     * charset. The static fields are cleared before returning.
     */
    public static String readString(ExposedByteStream buffer) {
        Utf8Reader.buffer = new byte[buffer.getCount()];
        Utf8Reader.source = buffer.getBuffer();
        for (int i = 0; i < Utf8Reader.buffer.length; ++i) {
            Utf8Reader.buffer[i] = Utf8Reader.source[i];
        }
        String result = null;
        try {
            result = new String(Utf8Reader.buffer, "UTF-8");
        }
        catch (Exception ex) {
            result = new String(Utf8Reader.buffer);
        }
        Utf8Reader.buffer = null;
        Utf8Reader.source = null;
        return result;
    }
}
