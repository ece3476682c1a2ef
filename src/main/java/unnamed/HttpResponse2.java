package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Parses an HTTP response and produces a JSON object from its body
 * with the HTTP headers injected into it.
 *
 */
public final class HttpResponse2 {
    public long timestamp;
    public Product context;

    public HttpResponse2(long timestampParam, Product product) {
        if (product == null) {
            throw new NullPointerException();
        } else {
            timestamp = timestampParam;
            context = product;
            return;
        }
    }

    /**
     * @param byteData HTTP response containing JSON body and optional headers.
     * @return parsed JSON body. null if parsing failed.
     */
    public static JSONObject parseResponse(byte byteData[]) {
        String responseString = null;
        try {
            // Falls back to the platform default charset only if UTF-8 is unsupported.
            responseString = new String(byteData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            responseString = new String(byteData);
        }

        responseString = extractBody(responseString);
        if (responseString != null) {
            try {
                return new JSONObject(responseString);
            } catch (JSONException e) {
                return null;
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * @param httpResponseQueue single HTTP response which may contain headers and body.
     * @return JSON body or null on failure.
     */
    private static String extractBody(String httpResponseQueue) {
        try {
            Vector headers = parseHeaders(httpResponseQueue);

            //Extract the JSON body
            httpResponseQueue = httpResponseQueue.substring(httpResponseQueue.indexOf("\r\n\r\n") + 3 + 1, httpResponseQueue.length());

            //Injects HTTP headers into the JSON body
            StringBuffer jsonBuffer = new StringBuffer(httpResponseQueue);
            for (int i = 0; i < headers.size(); i++) {
                // Each pass rebuilds from the text of the previous pass, so header insertions
                // accumulate.
                jsonBuffer.setLength(0);
                jsonBuffer.append(httpResponseQueue);
                String headerPair[] = (String[]) headers.elementAt(i);
                // Inserts before the last two characters; for [{"a":1}] and header Date: x this
                // gives [{"a":1, "Date" : "x"}].
                jsonBuffer.insert(jsonBuffer.length() - 2, new StringBuffer().append(", \"").append(headerPair[0]).append("\" : ").append(headerPair[1]).append("").toString());
                httpResponseQueue = jsonBuffer.toString();
            }

            //Strip the brackets of a top-level array
            if (jsonBuffer.charAt(0) == '[' && jsonBuffer.charAt(jsonBuffer.length() - 1) == ']') {
                jsonBuffer.deleteCharAt(0);
                jsonBuffer.deleteCharAt(jsonBuffer.length() - 1);
            }
            return jsonBuffer.toString();
        } catch (Exception e) {
            new StringBuffer().append("Failed to get HTTP body from: \n").append(httpResponseQueue).toString();
            return null;
        }
    }

    /**
     * @param queue Queue containg one or none HTTP response
     * @return [key,value] pairs. null on failure
     */
    private static Vector parseHeaders(String queue) {
        try{
            // Skips the status line; headers run up to the blank line.
            int firstLine = queue.indexOf('\n');
            String headerQueue = queue.substring(firstLine + 1, queue.indexOf("\r\n\r\n"));
            Vector headers = new Vector(2, 1);
            while (headerQueue.length() != 0) {
                String headerPair[] = new String[2];
                int delimeterIndex = headerQueue.indexOf(": ");
                // A line without ": " stops parsing, and the rest of the headers are dropped.
                if (delimeterIndex == -1) {
                    break;
                }
                headerPair[0] = headerQueue.substring(0, delimeterIndex);
                int newLineIndex = headerQueue.indexOf("\r\n");
                if (newLineIndex == -1) {
                    headerPair[1] = headerQueue.substring(delimeterIndex + 2);
                } else {
                    headerPair[1] = headerQueue.substring(delimeterIndex + 2, newLineIndex);
                }
                // Values are quoted so they can be inserted as JSON strings.
                headerPair[1] = new StringBuffer().append("\"").append(headerPair[1]).append("\"").toString();
                headers.addElement(headerPair);
                if (newLineIndex == -1) {
                    headerQueue = "";
                } else {
                    headerQueue = headerQueue.substring(newLineIndex + 2);
                }
            }
            return headers;
        } catch(Exception e){
            return null;
        }

    }

    public HttpResponse2()
    {
    }
}
