/*
 * Holds string settings in memory and persists them to a record store named by the caller, keeping
 * booleans and ints as their string forms. The constructor loads once, and setters change only
 * memory until save rewrites the whole store. getInstance shares one store named settings.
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

public final class SettingsStore
{
	Hashtable data = new Hashtable();
	private String storeName;
	private RecordStore recordStore;

	private static SettingsStore instance;

	/** The application's settings store ("settings"), opened on first use. */
	public static synchronized SettingsStore getInstance()
	{
		if (instance == null)
		{
			instance = new SettingsStore("settings");
		}
		return instance;
	}

	public SettingsStore(String name)
	{
		this(name, true);
	}

	public SettingsStore(String name, boolean createIfMissing)
	{
		storeName = name;
		load(createIfMissing);
	}

	public final void setBoolean(String key, boolean value)
	{
		setString(key, String.valueOf(value));
	}

	public final void setString(String key, String value)
	{
		// A null value deletes the key, since a Hashtable cannot hold null.
		if(value == null)
		{
			data.remove(key);
			return;
		} else
		{
			data.put(key, value);
			return;
		}
	}

	public final void setInt(String key, int value)
	{
		setString(key, String.valueOf(value));
	}

	/**
	 * A missing key and a non-numeric value both surface as NoSuchElementException.
	 */
	public final int getInt(String key)
	{
		try
		{
			return Integer.parseInt((String)data.get(key));
		}
		catch(Exception ex)
		{
			throw new NoSuchElementException(ex.getMessage());
		}
	}

	/**
	 * Only the exact string true gives true; any other stored value gives false, and a missing key
	 * throws NoSuchElementException.
	 */
	public final boolean getBoolean(String key)
	{
		try
		{
			return data.get(key).equals("true");
		}
		catch(Exception ex)
		{
			throw new NoSuchElementException(ex.getMessage());
		}
	}

	public final String getString(String key)
	{
		return (String)data.get(key);
	}

	// All settings live in the first record as consecutive UTF key/value pairs
	private synchronized void load(boolean createIfMissing)
	{
		try
		{
			// Any failure leaves whatever pairs were read so far
			recordStore = RecordStore.openRecordStore(storeName, createIfMissing);
			if(recordStore == null)
				return;
			RecordEnumeration records = recordStore.enumerateRecords(null, null, false);
			// An empty store makes nextRecord throw, which the catch below turns into an empty
			// settings table.
			byte bytes[] = records.nextRecord();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			for(; in.available() > 0; data.put(in.readUTF(), in.readUTF()));
			recordStore.closeRecordStore();
		}
		catch(Exception ex)
		{
			// If the store could not be opened, recordStore is still null and this close fails
			// silently.
			try
			{
				recordStore.closeRecordStore();
			}
			catch(Exception ex2) { }
			return;
		}
	}

	public final synchronized void save()
	{
		try
		{
			recordStore.closeRecordStore();
		}
		catch(Exception ex) { }
		try
		{
			// Deleting the store first leaves the new record as its only one, which is the record
			// that load reads back.
			RecordStore.deleteRecordStore(storeName);
		}
		catch(Exception ex) { }
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytesOut);
		Enumeration enumeration = data.keys();
		while(enumeration.hasMoreElements())
		{
			String key = (String)enumeration.nextElement();
			String value;
			if((value = (String)data.get(key)) != null)
			{
				// A pair that fails to write is logged, and the loop goes on with the next key.
				try
				{
					out.writeUTF(key);
					out.writeUTF(value);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		try
		{
			recordStore = RecordStore.openRecordStore(storeName, true);
			byte bytes[] = bytesOut.toByteArray();
			recordStore.addRecord(bytes, 0, bytes.length);
			recordStore.closeRecordStore();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			try
			{
				recordStore.closeRecordStore();
			}
			catch(Exception ex) { }
		}
	}
}
