/*
 * Holds a socket connection and its two streams. close shuts all three, ignores errors and nulls
 * the fields. isOpen needs all three fields set, so it returns false after close.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.SocketConnection;

public final class SocketHandle
{
    public InputStream input;
    public OutputStream output;
    public SocketConnection connection;
    
    public final void close() {
        if (this.input != null) {
            try {
                this.input.close();
            }
            catch (Exception ex) {}
        }
        // Each close has its own try, so a failure on the input still lets the output and the
        // connection close.
        if (this.output != null) {
            try {
                this.output.close();
            }
            catch (Exception ex2) {}
        }
        if (this.connection != null) {
            try {
                this.connection.close();
            }
            catch (Exception ex3) {}
        }
        this.connection = null;
        this.input = null;
        this.output = null;
    }
    
    public final boolean isOpen() {
        if (this.connection != null && this.input != null && this.output != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Unlike close, closeInput and closeOutput leave the field set, so isOpen still returns true
     * after them; an IOException is swallowed.
     */
    public final synchronized void closeInput() {
        try {
            if (this.input != null) {
                this.input.close();
            }
        }
        catch (IOException ex) {}
    }
    
    public final synchronized void closeOutput() {
        try {
            if (this.output != null) {
                this.output.close();
            }
        }
        catch (IOException ex) {}
    }
}
