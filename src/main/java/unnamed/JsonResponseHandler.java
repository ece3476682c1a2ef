/*
 * Parses purchase response bytes into a Purchase whose success flag is true only when the
 * top-level name is "success". It then wakes one thread waiting on the shared lock. The notify
 * happens on every path, including null data or a parse failure, which leave result unchanged.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseHandler extends LockedBytes {

    public Purchase result = null;

    public JsonResponseHandler(Object lock) {
        super(lock);
    }

    public final void setData(byte[] data) {
        if (data != null) {
            JSONObject root = HttpResponse2.parseResponse(data);
            try {
                // If the value node is missing, an exception is thrown and swallowed before result
                // is set, even for a successful name.
                JSONObject valueNode = root.getJSONObject("value");

                new StringBuffer().append("Parsed JSON: ").append(valueNode).toString();

                boolean success = false;

                if (root.getString("name").equals("success")) {
                    success = true;

                    valueNode.getBoolean("credit_deducted");
                }

                Purchase p = new Purchase(success);

                result = p;
            } catch (Exception e) {
            }
        }

        // Placed after the try so a waiting thread is woken even when parsing failed; it must
        // check result for null.
        synchronized (this.lock) {
            this.lock.notify();
        }
    }

}
