package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backing store for persisted settings, supplied to the controller and passed on to the photo
 * screen.
 */
public abstract class Storage
{
    /**
     * Returns an InputStream to the contents of the underlying store.
     * @return InputStream underlying store reader
     */
    public abstract InputStream openInput();

    /**
     * Returns an OutputStream to the contents of the underlying store.
     * @return OutputStream underlying store writer
     */
    public abstract OutputStream openOutput();

    /**
     * Tests whether the underlying store is open.
     * @return boolean true if the store is open
     */
    public abstract boolean isOpen();

    /**
     * Clears the underlying store.
     */
    public abstract void clear();

    /**
     * Stores a name value pair.
     * @param key String the name of the setting
     * @param value String the value to store
     */
    public abstract void save(final String key, final String value);
}
