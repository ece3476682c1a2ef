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
    private Vector keyOrder;
    private Hashtable values;
    private static byte EMPTY[] = new byte[0];

    public KeyValueBundle()
    {
        keyOrder = new Vector();
        values = new Hashtable();
    }

    public KeyValueBundle(byte abyte0[])
    {
        keyOrder = new Vector();
        values = new Hashtable();
        parse(abyte0);
    }

    public final void putString(String s, String s1)
    {
        // Encodes as UTF-8, matching getString.
        byte abyte0[];
        try
        {
            abyte0 = s1.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            abyte0 = s1.getBytes();
        }
        putBytes(s, abyte0);
    }

    public final void putBundle(String s, KeyValueBundle keyvaluebundle)
    {
        putBytes(s, keyvaluebundle.toBytes());
    }

    private void putBytes(String s, byte abyte0[])
    {
        // Null values are ignored. Keys are stored lowercase, so lookups are case-insensitive, but
        // keyOrder keeps the original spelling.
        if(abyte0 != null)
        {
            String s1 = s.toLowerCase();
            // Putting an existing key again replaces its value and keeps its place in keyOrder.
            if(values.put(s1, ((Object) (abyte0))) == null)
                keyOrder.addElement(((Object) (s)));
        }
    }

    public final Vector getKeys()
    {
        return keyOrder;
    }

    public final boolean isEmpty()
    {
        return values.isEmpty();
    }

    private byte[] getBytes(String s)
    {
        String s1 = s.toLowerCase();
        return (byte[])values.get(s1);
    }

    public final long getLong(String s)
    {
        // A missing key gives -1, which cannot be told apart from a stored -1; a non-numeric value
        // throws.
        String s1;
        if((s1 = getString(s)) == null)
            return -1L;
        else
            return Long.parseLong(s1);
    }

    public final int getInt(String s)
    {
        String s1;
        if((s1 = getString(s)) == null)
            return -1;
        else
            return Integer.parseInt(s1);
    }

    public final double getDouble(String s)
    {
        String s1;
        if((s1 = getString(s)) == null)
            return -1D;
        else
            return Double.parseDouble(s1);
    }

    public final String getString(String s)
    {
        byte abyte0[];
        if((abyte0 = getBytes(s)) == null)
            return null;
        try
        {
            String s1 = new String(abyte0, "UTF-8");
            return s1;
        }
        catch(Exception exception)
        {
            return new String(abyte0);
        }
    }

    public final KeyValueBundle getBundle(String s)
    {
        byte abyte0[];
        if((abyte0 = getBytes(s)) == null)
        {
            KeyValueBundle bundle = this;
            int i = 0;
            int j;
            // A dotted name like "a.b.c" is tried whole first, then walked through nested bundles
            // a, then b, then c; null if any level is missing.
            for(; (j = s.indexOf('.', i)) != -1 && i < s.length(); i = j + 1)
            {
                if((bundle = bundle.makeBundle(s.substring(i, j))) == null)
                    return null;
            }
            return bundle.makeBundle(s.substring(i));
        } else
        {
            return new KeyValueBundle(abyte0);
        }
    }

    private KeyValueBundle makeBundle(String s)
    {
        byte abyte0[];
        if((abyte0 = getBytes(s)) == null)
            return null;
        else
            return new KeyValueBundle(abyte0);
    }

    public final byte[] toBytes()
    {
        ExposedByteStream bytearrayoutputstream = new ExposedByteStream();
        try
        {
            for(int i = 0; i < keyOrder.size(); i++)
            {
                String s = (String)keyOrder.elementAt(i);
                byte abyte0[];
                if((abyte0 = getBytes(s)) != null && s != null)
                {
                    int j = 0;
                    int l;
                    // Values are written under the same key in chunks of at most 65535 bytes,
                    // each with a two-byte big-endian length; the last chunk is shorter than 65535.
                    do
                    {
                        l = Math.min(abyte0.length - j, 65535);
                        bytearrayoutputstream.write(s.getBytes());
                        bytearrayoutputstream.write(0);
                        bytearrayoutputstream.write((byte)(l >>> 8));
                        bytearrayoutputstream.write((byte)l);
                        bytearrayoutputstream.write(abyte0, j, l);
                        j += l;
                    } while(l == 65535);
                }
            }

        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return bytearrayoutputstream.toByteArray();
    }

    private void parse(byte abyte0[])
    {
        if(abyte0 == null)
            return;
        int i = 0;
        byte abyte1[] = null;
        while(i < abyte0.length)
        {
            for(int k = i; k < abyte0.length; k++)
            {
                if(abyte0[k] == 0)
                {
                    String s;
                    try
                    {
                        s = new String(abyte0, i, k - i, "UTF-8");
                    }
                    catch(UnsupportedEncodingException unsupportedencodingexception)
                    {
                        s = new String(abyte0, i, k - i);
                    }
                    // Truncated input, without room for the length bytes or the full value, stops
                    // parsing and keeps the entries read so far.
                    if(k + 2 >= abyte0.length)
                        return;
                    int l;
                    if((l = ((abyte0[k + 1] & 0xff) << 8) + (abyte0[k + 2] & 0xff)) > abyte0.length - (k + 3))
                        return;
                    if(l >= 0)
                    {
                        int i1 = 0;
                        // Consecutive chunks are concatenated into one value until a chunk of
                        // other length ends it.
                        if(abyte1 != null)
                        {
                            i1 = abyte1.length;
                            byte abyte4[] = new byte[abyte1.length + l];
                            System.arraycopy(abyte1, 0, abyte4, 0, abyte1.length);
                            abyte1 = abyte4;
                        } else
                        if(l == 0)
                            abyte1 = EMPTY;
                        else
                            abyte1 = new byte[l];
                        System.arraycopy(abyte0, k + 3, abyte1, i1, l);
                    }
                    i = k + 3 + l;
                    // a length of 65535 marks a chunk whose value continues in the next entry
                    if(l != 65535)
                    {
                        putBytes(s, abyte1);
                        abyte1 = null;
                    }
                    break;
                }
                // A key without a terminating zero ends the parse.
                if(k == abyte0.length - 1)
                    return;
            }
        }

    }

    public final String toString()
    {
        return new String(toBytes());
    }
}
