/*
 * Holds settings as strings in memory, read from the first record of an RMS record store at
 * construction and written back only by save. The record is a run of UTF key/value pairs. Typed
 * setters store text forms such as "true" or "42", and typed getters parse them. getInt and
 * getBoolean throw NoSuchElementException for a missing key, getInt also for text that does not
 * parse, while getString returns null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStoreSettings {
    private RecordStore recordStore;
    private String storeName;
    private Hashtable values;
    
    public RecordStoreSettings(String storeName) {
        this(storeName, true);
    }
    
    /**
     * When createIfNecessary is false and no store exists, the open fails inside load and the
     * settings start empty.
     */
    public RecordStoreSettings(String storeName, boolean createIfNecessary) {
        values = new Hashtable();
        this.storeName = storeName;
        load(createIfNecessary);
    }

    public final void setBoolean(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    public final void setString(String key, String value) {
        // A null value removes the key, so the table never holds null and save writes only real
        // pairs.
        if(value == null) {
            values.remove(key); 
            return;
        }
        
        values.put(key, value);
    }

    public final void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    public final int getInt(String key) {
        try {
            // A missing key or text like "abc" makes parseInt throw, and this is rethrown as
            // NoSuchElementException; "42" returns 42.
            return Integer.parseInt((String) values.get(key));
        } catch(Exception e) { throw new NoSuchElementException(e.getMessage()); }
    }

    public final boolean getBoolean(String key) {
        try {
            // Only the exact text "true" counts as true. A missing key throws
            // NullPointerException, which is turned into NoSuchElementException.
            return ((String) values.get(key)).equals("true");
        } catch(Exception e) { throw new NoSuchElementException(e.getMessage()); }
    }

    public final String getString(String key) {
        return (String) values.get(key);
    }

    private synchronized void load(boolean createIfNecessary) {
        try {
            recordStore = RecordStore.openRecordStore(storeName, createIfNecessary);
            if(recordStore == null) return;
            // Only the first record is read, since save keeps a single record; an empty store
            // makes nextRecord throw and leaves the table empty.
            RecordEnumeration enumerator = recordStore.enumerateRecords(null, null, false);
            byte[] data = enumerator.nextRecord();
            
            DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(data));
            
            // Pairs are read until the record is used up. A record cut off mid-pair throws, but
            // the pairs read before that stay in the table.
            while(inputStream.available() > 0){
                String key = inputStream.readUTF();
                String value = inputStream.readUTF();
                
                values.put(key, value);
            }
            
            recordStore.closeRecordStore();
        } 
        catch(Exception e) {
            // only the store needs closing; the values read so far are kept
            try {
                if(recordStore != null) recordStore.closeRecordStore();
            } catch(Exception ignored) { }
        }
    }

    public final synchronized void save() {
        try {
            // Closing and then deleting the whole store means the new store holds only the one
            // record written below. Both failures are ignored, since the store may not exist.
            recordStore.closeRecordStore();
        } catch(Exception e) {
            // dont need to do anything
        }
        
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch(Exception e) {
            // fine, dont need to do anything
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        String key;
        // Hashtable key order is not fixed, which does not matter because load only puts the pairs
        // into a table.
        for(Enumeration enumerator = values.keys(); enumerator.hasMoreElements();) {
            key = (String) enumerator.nextElement();
            String value = (String) values.get(key);
        
            if(value != null)
                try {
                    out.writeUTF(key);
                    out.writeUTF(value);
                } catch(Exception e) { e.printStackTrace(); }
        }
        
        try{
            // If this fails after the delete, the stored settings are gone until a later save
            // succeeds; the in-memory values are kept.
            recordStore = RecordStore.openRecordStore(storeName, true);                
            byte[] data = bytes.toByteArray();
            recordStore.addRecord(data, 0, data.length);
            recordStore.closeRecordStore();
        } catch(Exception e){
            e.printStackTrace();
            try {
                if(recordStore != null) recordStore.closeRecordStore();
            } catch(Exception ignored) { }
        }
    }

}
