package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives the answer to a search query: a JSON array of the matches from the first one asked
 * for. The searching thread waits on the lock until the answer is set.
 */
public final class SearchResponseHandler extends LockedBytes {
	public Vector results;
	public int totalMatches;
	private final int firstMatch;

	public SearchResponseHandler(int firstMatch, int numberMatches, Object lock) {
		super(lock);
		this.firstMatch = firstMatch;
	}

	/** Null or unreadable data leaves no results; the waiter is woken either way. */
	public final void setData(byte[] data) {
		if (data != null) {
			try {
				JSONArray matches = new JSONArray(new String(data, "UTF-8"));
				results = new Vector();
				for (int i = 0; i < matches.length(); i++) {
					results.addElement(matches.getJSONObject(i));
				}
				totalMatches = firstMatch + results.size();
			} catch (JSONException e) {
				results = null;
			} catch (java.io.UnsupportedEncodingException e) {
				results = null;
			}
		}
		super.setData(data);
	}
}
