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

/**
 * Settings are cached in memory and written to the record store only by save()
 */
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

	public SettingsStore(String s)
	{
		this(s, true);
	}

	public SettingsStore(String s, boolean flag)
	{
		storeName = s;
		load(flag);
	}

	public final void setBoolean(String s, boolean flag)
	{
		setString(s, String.valueOf(flag));
	}

	/**
	 * A null value removes the key, since Hashtable rejects null values
	 */
	public final void setString(String s, String s1)
	{
		if(s1 == null)
		{
			data.remove(s);
			return;
		} else
		{
			data.put(s, s1);
			return;
		}
	}

	public final void setInt(String s, int i)
	{
		setString(s, String.valueOf(i));
	}

	/**
	 * A missing key or a non-numeric value is reported as NoSuchElementException
	 */
	public final int getInt(String s)
	{
		try
		{
			return Integer.parseInt((String)data.get(s));
		}
		catch(Exception ex)
		{
			throw new NoSuchElementException(ex.getMessage());
		}
	}

	/**
	 * Only the exact string "true" reads as true; a missing key throws NoSuchElementException
	 */
	public final boolean getBoolean(String s)
	{
		try
		{
			return data.get(s).equals("true");
		}
		catch(Exception ex)
		{
			throw new NoSuchElementException(ex.getMessage());
		}
	}

	/**
	 * Returns null when the key is absent
	 */
	public final String getString(String s)
	{
		return (String)data.get(s);
	}

	// All settings live in the first record as consecutive UTF key/value pairs
	private synchronized void load(boolean flag)
	{
		try
		{
			// flag is the create-if-missing argument; any failure leaves whatever pairs were read
			// so far
			recordStore = RecordStore.openRecordStore(storeName, flag);
			if(recordStore == null)
				return;
			RecordEnumeration recordenumeration = recordStore.enumerateRecords(null, null, false);
			byte bytes[] = recordenumeration.nextRecord();
			DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(bytes));
			// Reads pairs until the record's bytes run out
			for(; datainputstream.available() > 0; data.put(datainputstream.readUTF(), datainputstream.readUTF()));
			recordStore.closeRecordStore();
		}
		catch(Exception ex)
		{
			try
			{
				recordStore.closeRecordStore();
			}
			catch(Exception ex2) { }
			return;
		}
	}

	/**
	 * Replaces the whole store so it holds exactly one record with every current pair
	 */
	public final synchronized void save()
	{
		try
		{
			// The store must be closed before deleteRecordStore will remove it
			recordStore.closeRecordStore();
		}
		catch(Exception ex) { }
		try
		{
			RecordStore.deleteRecordStore(storeName);
		}
		catch(Exception ex) { }
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
		Enumeration enumeration = data.keys();
		while(enumeration.hasMoreElements())
		{
			String s = (String)enumeration.nextElement();
			String s1;
			if((s1 = (String)data.get(s)) != null)
			{
				try
				{
					// A pair that fails to write is printed and skipped; the rest are still saved
					dataoutputstream.writeUTF(s);
					dataoutputstream.writeUTF(s1);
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
			byte bytes[] = bytearrayoutputstream.toByteArray();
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
