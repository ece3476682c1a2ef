/*
 * Carries an HTTP status code, status text, raw body and headers. Header names are stored and
 * looked up in lower case, so lookups ignore case. The header table is only created when the first
 * header is set.
 */
package unnamed;

import java.util.Hashtable;

public final class HttpResponse
{
    public int statusCode;
    public String statusMessage;
    public byte[] body;
    private Hashtable headers;

    public final void setHeader(String key, String value)
    {
        if (headers == null)
        {
            headers = new Hashtable();
        }
        headers.put(key.toLowerCase(), value);
    }

    /**
     * Returns null both when no headers were set and when this name is absent.
     */
    public final String getHeader(String key)
    {
        if (headers == null)
        {
            return null;
        }
        return (String) headers.get(key.toLowerCase());
    }

    public final String toString()
    {
        return "Status Code: " + statusCode + " Content Length: " + getHeader("Content-Length");
    }
}
