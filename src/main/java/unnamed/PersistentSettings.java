/*
 * Keeps string settings in a Hashtable and persists them to an RMS record store named at
 * construction, as one record of alternating UTF key and value strings. open loads the first
 * record once. The put methods change only memory until save deletes the store and writes a fresh
 * single record. Booleans and ints are stored as their string forms and parsed back on read, and
 * the record store is closed again after open, save and clear.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.microedition.rms.RecordStore;

public final class PersistentSettings
{
    /**
     * Closed after every operation; clear and save close it again and ignore any error.
     */
    private RecordStore recordStore;
    private Hashtable values;
    private String name;
    
    public PersistentSettings(final String name) {
        this(name, true);
    }
    
    public PersistentSettings(final String name, final boolean createIfMissing) {
        this.values = new Hashtable();
        this.name = name;
        this.open(createIfMissing);
    }
    
    public final void putBoolean(final String key, final boolean value) {
        this.putString(key, String.valueOf(value));
    }
    
    public final void putString(final String key, final String value) {
        // A null value removes the key, so save never writes a null value.
        if (value == null) {
            this.values.remove(key);
            return;
        }
        this.values.put(key, value);
    }
    
    public final void putInt(final String key, final int value) {
        this.putString(key, String.valueOf(value));
    }
    
    public final int getInt(final String key) {
        try {
            // A missing key or a non-number throws NoSuchElementException; for example "42" gives
            // 42 and "abc" throws.
            return Integer.parseInt((String)this.values.get(key));
        }
        catch (Exception ex) {
            throw new NoSuchElementException(ex.getMessage());
        }
    }
    
    public final boolean getBoolean(final String key) {
        try {
            // A missing key throws NoSuchElementException. Any stored string other than "true"
            // reads as false.
            return this.values.get(key).equals("true");
        }
        catch (Exception ex) {
            throw new NoSuchElementException(ex.getMessage());
        }
    }
    
    public final String getString(final String key) {
        // Returns null for a missing key instead of throwing.
        return (String)this.values.get(key);
    }
    
    /**
     * The number of settings held, 0 for a store that was never saved.
     */
    public final int size() {
        return this.values.size();
    }
    
    private synchronized void open(final boolean createIfMissing) {
        try {
            // If the store is missing and creation is off, the open throws and is caught. A newly
            // created empty store has no record to read, so values stays empty.
            if ((this.recordStore = RecordStore.openRecordStore(this.name, createIfMissing)) == null) {
                return;
            }
            // Only the first record is read; save always writes exactly one.
            final byte[] nextRecord = this.recordStore.enumerateRecords(null, null, false).nextRecord();
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(nextRecord));
            // Reads key and value pairs until the bytes run out.
            while (dataInputStream.available() > 0) {
                final String utf = dataInputStream.readUTF();
                final String utf2 = dataInputStream.readUTF();
                this.values.put(utf, utf2);
            }
            this.recordStore.closeRecordStore();
        }
        catch (Exception ex) {
            // On a read failure, pairs already read stay in values and the store is closed.
            try {
                this.recordStore.closeRecordStore();
            }
            catch (Exception ex2) {}
        }
    }
    
    public final synchronized void clear() {
        this.values.clear();
        try {
            this.recordStore.closeRecordStore();
        }
        catch (Exception ex) {}
        try {
            // Deleting removes the persisted data; a later save recreates the store.
            RecordStore.deleteRecordStore(this.name);
        }
        catch (Exception ex2) {}
    }
    
    public final synchronized void save() {
        try {
            this.recordStore.closeRecordStore();
        }
        catch (Exception ex) {}
        try {
            // The old store is deleted first so the new one holds a single record.
            RecordStore.deleteRecordStore(this.name);
        }
        catch (Exception ex2) {}
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        final Enumeration<Object> keys = this.values.keys();
        while (keys.hasMoreElements()) {
            final String str;
            if ((str = (String)keys.nextElement()) != null) {
                try {
                    dataOutputStream.writeUTF(str);
                    dataOutputStream.writeUTF((String)this.values.get(str));
                }
                catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
        }
        try {
            // Reopened with creation enabled, because the store was just deleted.
            this.recordStore = RecordStore.openRecordStore(this.name, true);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            this.recordStore.addRecord(byteArray, 0, byteArray.length);
            this.recordStore.closeRecordStore();
        }
        catch (Exception ex4) {
            ex4.printStackTrace();
            try {
                this.recordStore.closeRecordStore();
            }
            catch (Exception ex5) {}
        }
    }
}
