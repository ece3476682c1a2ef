/*
 * Sends one HTTP request over a MIDP HttpConnection opened in the constructor and turns the reply
 * into an HttpResponse. Callers set headers with setHeader, then call execute with a body for POST
 * or get with none, and finally call close. execute writes any body, reads the status and every
 * header, then reads the body either by Content-Length or until end of stream. Its streams are
 * closed in finally, while the connection stays open until close.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class HttpRequest extends BaseRequest {

    private HttpConnection connection;

    public HttpRequest(String host, String resource) throws IOException {
        super(resource);
        connection = (HttpConnection) Connector.open(new StringBuffer().append("http://").append(host).append(":").append(80).append(resource).toString());
    }

    /**
     * Request properties can only be set before the request is sent, which is before execute reads
     * the response code.
     */
    public final void setHeader(String headerName, String headerValue) throws IOException {
        connection.setRequestProperty(headerName, headerValue);
    }

    public final HttpResponse execute(byte[] body) throws IOException {
        OutputStream outputStream = null;
        InputStream inputStream = null;

        HttpResponse response = new HttpResponse();

        try {
            String key;

            // A null body, as passed by get, leaves the connection's default request method.
            if (body != null) {
                connection.setRequestMethod("POST");
                outputStream = ((OutputConnection) connection).openOutputStream();
                outputStream.write(body);
            }

            response.statusCode = connection.getResponseCode();

            // Header keys are read by index from 0 until the connection returns a null key.
            for (int i = 0; i < Integer.MAX_VALUE && (key = connection.getHeaderFieldKey(i)) != null; i++) {
                response.setHeader(key, connection.getHeaderField(key));
            }

            int length;

            // A missing header yields -1 and falls to the read-until-end branch, while a length of
            // 0 yields an empty body.
            if ((length = connection.getHeaderFieldInt("Content-Length", -1)) >= 0) {
                inputStream = ((InputConnection) connection).openDataInputStream();
                response.body = readExactly(inputStream, length);
            } else {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                inputStream = ((InputConnection) connection).openInputStream();

                byte[] data = new byte[1000];
                int read;
                while ((read = inputStream.read(data)) != -1) {
                    buffer.write(data, 0, read);
                }

                response.body = buffer.toByteArray();
            }

        } finally {
            // Streams are closed even on failure. The connection stays open until close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return response;
    }

    public final HttpResponse get() throws IOException {
        return execute(null);
    }

    /**
     * Reads in chunks of at most 1000 bytes, so a length of 2500 takes reads of up to 1000, 1000
     * and 500, and an early end of stream throws EOFException.
     */
    private static byte[] readExactly(InputStream in, int length) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 1000));
        byte[] data = new byte[1000];
        int remaining = length;
        while (remaining > 0) {
            int read = in.read(data, 0, Math.min(remaining, data.length));
            if (read == -1) {
                throw new EOFException();
            }
            buffer.write(data, 0, read);
            remaining -= read;
        }
        return buffer.toByteArray();
    }

    /**
     * Any error while closing is ignored.
     */
    public final void close() {
        try {
            ((Connection) connection).close();
        } catch (Exception e) {
        }
    }
}
