/*
 * Interface for a named key-value store. It offers typed reads and writes, key removal, size and
 * presence checks, raw byte writes, record access and export to an output stream.
 */
package unnamed;

import java.io.OutputStream;

public interface PersistentStore {
    boolean isOpen();

    void putLong(String key, long value);

    long getLength(String key);

    void clear();

    void remove(String key);

    void removeAll(String key);

    int size();

    boolean isSet(String key);

    boolean hasKey(String key);

    int getInt(String key);

    String getString(String key);

    long getLong(String key);

    String getName();

    void writeBytes(byte[] data, int offset, int length);

    void writeAllBytes(byte[] data);

    void putString(String key, String value);

    void writeTo(OutputStream out);

    ByteSlice openRecord();

    long getTime(String key);
}
