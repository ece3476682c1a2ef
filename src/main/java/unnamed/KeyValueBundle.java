/*
 * Stores byte values under case-insensitive keys, remembers the order in which keys were first
 * put, and converts the whole set to and from one byte array. Strings go in as UTF-8 bytes and
 * child bundles as their serialized bytes; the numeric getters parse the stored string. toBytes
 * writes entries in insertion order and the byte-array constructor runs parse, which reads that
 * same layout back. getBundle first tries the exact key, then walks it as a dotted path through
 * nested bundles.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Generic key-value bundle for serializing structured data.
 * Supports string, int, long, double, and bundle values with
 * dot-notation lookup for nested bundles.
 *
 * Binary format: [key\0][2-byte length][value] per entry.
 */
public final class KeyValueBundle
{
    /**
     * Keys in the spelling of their first put, in order; toBytes walks this vector, so it decides
     * the output order.
     */
    private Vector keyOrder;
    /**
     * Values keyed by the lower-cased key, which is why every lookup ignores case.
     */
    private Hashtable values;
    /**
     * Shared zero-length array that parse uses for an empty value.
     */
    private static byte EMPTY[] = new byte[0];

    public KeyValueBundle()
    {
        keyOrder = new Vector();
        values = new Hashtable();
    }

    public KeyValueBundle(byte data[])
    {
        keyOrder = new Vector();
        values = new Hashtable();
        // Null data leaves the bundle empty; bad trailing bytes stop parsing but keep the entries
        // already read.
        parse(data);
    }

    public final void putString(String key, String value)
    {
        // Encodes as UTF-8, matching getString.
        byte bytes[];
        try
        {
            bytes = value.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            bytes = value.getBytes();
        }
        putBytes(key, bytes);
    }

    public final void putBundle(String key, KeyValueBundle bundle)
    {
        // The child is copied as bytes, so changing it afterwards has no effect here.
        putBytes(key, bundle.toBytes());
    }

    private void putBytes(String key, byte value[])
    {
        // A null value is dropped without any error.
        if(value != null)
        {
            // For example, putting "Name" and then "name" leaves one value, the second, and
            // keyOrder still holds "Name".
            String lowerKey = key.toLowerCase();
            // Putting an existing key again replaces its value and keeps its place in keyOrder.
            if(values.put(lowerKey, value) == null)
                keyOrder.addElement(key);
        }
    }

    public final Vector getKeys()
    {
        // Returns the field itself, so a caller changing the vector also changes what toBytes
        // writes.
        return keyOrder;
    }

    public final boolean isEmpty()
    {
        return values.isEmpty();
    }

    private byte[] getBytes(String key)
    {
        String lowerKey = key.toLowerCase();
        return (byte[])values.get(lowerKey);
    }

    public final long getLong(String key)
    {
        String value;
        // A missing key gives -1, which cannot be told apart from a stored -1; non-numeric text
        // throws NumberFormatException.
        if((value = getString(key)) == null)
            return -1L;
        else
            return Long.parseLong(value);
    }

    public final int getInt(String key)
    {
        String value;
        if((value = getString(key)) == null)
            return -1;
        else
            return Integer.parseInt(value);
    }

    public final double getDouble(String key)
    {
        String value;
        if((value = getString(key)) == null)
            return -1D;
        else
            return Double.parseDouble(value);
    }

    public final String getString(String key)
    {
        byte bytes[];
        if((bytes = getBytes(key)) == null)
            return null;
        try
        {
            return new String(bytes, "UTF-8");
        }
        catch(Exception exception)
        {
            // Falls back to the default charset if UTF-8 decoding fails.
            return new String(bytes);
        }
    }

    public final KeyValueBundle getBundle(String key)
    {
        byte bytes[];
        if((bytes = getBytes(key)) == null)
        {
            // On an exact miss the key is a dotted path: "a.b.c" takes child a, then b inside it,
            // then c inside that, and any missing step returns null.
            KeyValueBundle bundle = this;
            int start = 0;
            int dot;
            for(; (dot = key.indexOf('.', start)) != -1 && start < key.length(); start = dot + 1)
            {
                if((bundle = bundle.makeBundle(key.substring(start, dot))) == null)
                    return null;
            }
            // A trailing dot, as in "a.", ends with a lookup of the empty key.
            return bundle.makeBundle(key.substring(start));
        } else
        {
            // A new bundle is decoded on each call, so edits to it never reach this one.
            return new KeyValueBundle(bytes);
        }
    }

    private KeyValueBundle makeBundle(String key)
    {
        byte bytes[];
        if((bytes = getBytes(key)) == null)
            return null;
        else
            return new KeyValueBundle(bytes);
    }

    public final byte[] toBytes()
    {
        ExposedByteStream out = new ExposedByteStream();
        try
        {
            for(int i = 0; i < keyOrder.size(); i++)
            {
                String key = (String)keyOrder.elementAt(i);
                byte value[];
                if((value = getBytes(key)) != null && key != null)
                {
                    int offset = 0;
                    int chunkLength;
                    // Values are written under the same key in chunks of at most 65535 bytes,
                    // each with a two-byte big-endian length; the last chunk is shorter than 65535.
                    do
                    {
                        // A value of 70000 bytes is written as chunks of 65535 and 4465. A value
                        // of exactly 65535 bytes gets a second, empty chunk, so the reader sees a
                        // short chunk and knows the value has ended.
                        chunkLength = Math.min(value.length - offset, 65535);
                        out.write(key.getBytes());
                        out.write(0);
                        out.write((byte)(chunkLength >>> 8));
                        out.write((byte)chunkLength);
                        out.write(value, offset, chunkLength);
                        offset += chunkLength;
                    } while(chunkLength == 65535);
                }
            }

        }
        catch(IOException e)
        {
            // The exception is only printed; whatever bytes were written so far are still
            // returned.
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private void parse(byte data[])
    {
        if(data == null)
            return;
        int pos = 0;
        byte value[] = null;
        // Each outer pass reads one entry: it scans to the zero terminator, reads two length
        // bytes, then copies that many value bytes.
        while(pos < data.length)
        {
            for(int end = pos; end < data.length; end++)
            {
                if(data[end] == 0)
                {
                    String key;
                    try
                    {
                        key = new String(data, pos, end - pos, "UTF-8");
                    }
                    catch(UnsupportedEncodingException e)
                    {
                        key = new String(data, pos, end - pos);
                    }
                    // Both length bytes must follow the terminator, or parsing stops and any
                    // half-collected chunked value is lost.
                    if(end + 2 >= data.length)
                        return;
                    int length;
                    // Length bytes 0x01 0x02 give 258; a length running past the end of data also
                    // stops parsing.
                    if((length = ((data[end + 1] & 0xff) << 8) + (data[end + 2] & 0xff)) > data.length - (end + 3))
                        return;
                    if(length >= 0)
                    {
                        int offset = 0;
                        // A continuing chunk is appended by copying into a larger array, and the
                        // key stored is the one read with the final chunk.
                        if(value != null)
                        {
                            offset = value.length;
                            byte joined[] = new byte[value.length + length];
                            System.arraycopy(value, 0, joined, 0, value.length);
                            value = joined;
                        } else
                        if(length == 0)
                            value = EMPTY;
                        else
                            value = new byte[length];
                        System.arraycopy(data, end + 3, value, offset, length);
                    }
                    pos = end + 3 + length;
                    // a length of 65535 marks a chunk whose value continues in the next entry
                    if(length != 65535)
                    {
                        putBytes(key, value);
                        value = null;
                    }
                    break;
                }
                // With no terminator left, the remaining bytes are ignored.
                if(end == data.length - 1)
                    return;
            }
        }

    }

    public final String toString()
    {
        // Decodes the serialized bytes in the default charset, length bytes included.
        return new String(toBytes());
    }
}
