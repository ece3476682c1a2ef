/*
 * Fetches a URL through ResourceLoader and blocks the caller until ResponseHandler3 stores the
 * parsed response and notifies lock. The URL is built from host, a fixed port 80 and path.
 * parseResponse reads the whole stream and splits headers from body at the first CRLF CRLF. It
 * takes the status code and message from a line starting with HTTP and stores other lines as
 * headers.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class HttpClient extends ContentProvider {

    private String url;
    HttpResponse response;
    final Object lock;

    public HttpClient(String host, String path) {
        this.lock = new Object();

        int port = 80;

        this.url = "http://" + host + ":" + port + path;
    }

    public final HttpResponse getContent() {

        ResourceLoader loader = ResourceLoader.getInstance();
        loader.load(this.url, new ResponseHandler3(this));

        // Checking response under the lock covers a callback that finishes before wait is reached.
        // Any exception is printed, and the current response, possibly null, is returned.
        try {
            synchronized (this.lock) {
                if (this.response == null) {
                    this.lock.wait();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this.response;
    }

    static HttpResponse parseResponse(InputStream content) throws IOException {
        HttpResponse response = new HttpResponse();
        byte[] tmp = new byte[1024];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int size;
        while ((size = content.read(tmp)) != -1) {
            buffer.write(tmp, 0, size);
        }

        tmp = buffer.toByteArray();
        String headers = "";

        // crlf2 points just past the first CRLF of the blank line, so the header text keeps each
        // line's CRLF and the body starts at crlf2 + 2. Example: bytes A CR LF CR LF B give crlf2
        // = 3 and body "B".
        int crlf2 = -1;

        // find the blank line that ends the header block
        for (int i = 0; i <= tmp.length - 4; ++i) {
            if (tmp[i] == 13 && tmp[i + 1] == 10 && tmp[i + 2] == 13 && tmp[i + 3] == 10) {
                crlf2 = i + 2;
                break;
            }
        }

        if (crlf2 < 0) {
            throw new IOException("Malformed HTTP response: no end of headers");
        }

        headers = new String(tmp, 0, crlf2);

        // Each pass cuts one CRLF-terminated line off the front of the header text.
        while (headers.length() > 0) {
            int crlf = headers.indexOf("\r\n");
            if (crlf < 0) {
                break;
            }
            String line = headers.substring(0, crlf);
            if (headers.length() < 2) {
                break;
            }

            headers = headers.substring(crlf + 2);

            if (line.startsWith("HTTP")) {
                // The fixed offsets follow the form "HTTP/x.y NNN reason". For example, "HTTP/1.1
                // 404 Not Found" gives code 404 and message "Not Found".
                if (line.length() < 12) {
                    throw new IOException("Malformed HTTP status line");
                }
                String httpVersion = line.substring(5, 8);
                int responseCode;
                try {
                    responseCode = Integer.parseInt(line.substring(9, 12));
                } catch (NumberFormatException e) {
                    throw new IOException("Malformed HTTP status code");
                }
                String comment = line.length() > 13 ? line.substring(13) : "";
                response.statusCode = responseCode;
                response.statusMessage = comment;
            } else {
                int index;
                if ((index = line.indexOf(":")) > 0) {
                    String key = line.substring(0, index);
                    // The value starts two characters after the colon, skipping one space, so
                    // "Content-Length: 12" gives "12". min turns a line ending in a colon into an
                    // empty value instead of an out-of-range index.
                    String value = line.substring(Math.min(index + 2, line.length()));
                    response.setHeader(key, value);
                } else {
                    System.out.println(">>> PARSER DID NOT UNDERSTAND THE FOLLOWING LINE '" + line + "'");
                }
            }
        }

        byte[] body = new byte[tmp.length - (crlf2 + 2)];

        System.arraycopy(tmp, crlf2 + 2, body, 0, body.length);
        response.body = body;

        return response;
    }
}
