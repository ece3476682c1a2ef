/*
 * Wraps a MIDP stream socket to host:port and exposes its input and output streams as public
 * fields. connect first closes any existing connection. If either stream fails to open, connect
 * tears everything down and rethrows, so a failed connect leaves isConnected false. disconnect
 * closes each piece, ignores close errors and nulls all three fields.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class SocketConnection {
    public InputStream inputStream;
    public OutputStream outputStream;
    private StreamConnection connection;

    public final void connect(String host, String port) throws IOException {
        if (this.isConnected()) {
            this.disconnect();
        }

        this.connection = (StreamConnection)Connector.open(new StringBuffer().append("socket://").append(host).append(":").append(port).toString());
        try {
            this.inputStream = this.connection.openInputStream();
            this.outputStream = this.connection.openOutputStream();
        } catch (IOException e) {
            this.disconnect();
            throw e;
        }
    }

    public final void disconnect() {
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (Exception e) {
            }
        }

        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (Exception e) {
            }
        }

        if (this.connection != null) {
            try {
                this.connection.close();
            } catch (Exception e) {
            }
        }

        this.connection = null;
        this.inputStream = null;
        this.outputStream = null;
    }

    public final boolean isConnected() {
        // Returns true only when the connection and both streams are set.
        return this.connection != null && this.inputStream != null && this.outputStream != null;
    }

}
