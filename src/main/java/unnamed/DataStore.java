/*
 * Abstract storage: subclasses save data with a device id and report text, clear, open streams and
 * report whether open.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class DataStore {
    public abstract void save(String data, String deviceId, String reportText) throws java.io.IOException;
    
    public abstract void clear();
    
    public abstract OutputStream openOutput();
    
    public abstract InputStream openInput();
    
    public abstract boolean isOpen();
}
