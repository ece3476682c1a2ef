package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher extends Transport {
    private HttpConnection httpConnection;

    /**
     * Leaves httpConnection null, so onEvent must run before send or open.
     */
    public HttpFetcher() {
        super((byte) 0);
    }

    /**
     * Always uses port 80, and the whole URL is passed through StringUtil.urlEncode before it is
     * opened.
     */
    public HttpFetcher(String host, String path) throws IOException {
        StringBuffer url = new StringBuffer();
        url.append("http://");
        url.append(host);
        url.append(":");
        url.append(80);
        url.append(path);
        httpConnection = (HttpConnection) Connector.open(StringUtil.urlEncode(url.toString()));
    }

    public final void send(String key, String value) throws IOException {
        httpConnection.setRequestProperty(key, value);
    }

    /**
     * Reads the status, then every header, then the body. The stream is closed in finally, but the
     * connection stays open until close().
     */
    private HttpResponse readResponse() throws IOException {
        HttpResponse response;
        int length;
        byte[] data;
        InputStream inputStream;
        int key;
        response = new HttpResponse();
        inputStream = null;
        try {
            response.statusCode = httpConnection.getResponseCode();
            key = 0;
            // Header indexes start at 0, and the loop stops at the first index with no key, so
            // every header the connection reports is copied into the response.
            while (key < Integer.MAX_VALUE) {
                String headerKey = httpConnection.getHeaderFieldKey(key);
                if (headerKey == null) {
                    break;
                }
                response.setHeader(headerKey, httpConnection.getHeaderField(headerKey));
                key ++;
            }
            // -1 is returned when the header is missing or unparsable, and it selects the
            // read-until-end branch.
            length = httpConnection.getHeaderFieldInt("Content-Length", -1);
            if (length >= 0) {
                inputStream = httpConnection.openDataInputStream();
                // openDataInputStream is declared to return a DataInputStream, so this cast holds.
                data = readFixedLength((DataInputStream) inputStream, length);
            } else {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                inputStream = httpConnection.openInputStream();
                // Chunks of up to 1000 bytes are appended until read returns -1; a 2500-byte body
                // therefore takes at least three reads.
                byte[] buffer = new byte[1000];
                int bytesRead = 0;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
                data = output.toByteArray();
            }
            response.body = data;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception exception) {
                }
            }
        }
        return response;
    }

    /**
     * Reads exactly length bytes and throws EOFException if the stream ends first; when length is
     * 0 the loop is skipped and an empty array is returned. Each read asks for at most the bytes
     * still missing, so for length 2500 with full reads the requests are 1000, 1000, then 500.
     */
    private static byte[] readFixedLength(InputStream in, int length) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(length, 1000));
        byte[] buffer = new byte[1000];
        int remaining = length;
        while (remaining > 0) {
            int bytesRead = in.read(buffer, 0, Math.min(remaining, buffer.length));
            if (bytesRead == -1) {
                throw new EOFException();
            }
            output.write(buffer, 0, bytesRead);
            remaining -= bytesRead;
        }
        return output.toByteArray();
    }

    /**
     * Sends the request and returns the parsed reply; the connection stays open until close.
     */
    public final HttpResponse open() throws IOException {
        return readResponse();
    }

    /**
     * Any exception raised while closing is swallowed.
     */
    public final void close() {
        try {
            httpConnection.close();
        } catch (Exception exception) {
        }
    }

    /**
     * Builds the URL the same way as the two-argument constructor but uses the caller's port, then
     * passes the same arguments on to Transport.onEvent once the connection is open.
     */
    public final void onEvent(String host, String path, int port) throws IOException {
        StringBuffer url = new StringBuffer();
        url.append("http://");
        url.append(host);
        url.append(":");
        url.append(port);
        url.append(path);
        httpConnection = (HttpConnection) Connector.open(StringUtil.urlEncode(url.toString()));
        super.onEvent(host, path, port);
    }
}
