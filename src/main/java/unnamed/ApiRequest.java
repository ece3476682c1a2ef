/*
 * Sends one API call through the shared static httpClient and keeps its parsed JSON reply for
 * typed getters to read. Callers set action, add params, then call execute or executeWith. The
 * reply body after the HTTP header block is stripped of one enclosing bracket pair and parsed into
 * response. Each getter returns a fallback instead of throwing when the reply is absent or lacks
 * its key.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiRequest {

	public String action;
	private JSONObject response;
	/**
	 * Built lazily by addParam and never cleared here, so params carry over to later executes of
	 * the same request.
	 */
	private StringBuffer params;
	public static ChatClient httpClient;

	public ApiRequest(byte b) {
		this();
	}

	private ApiRequest() {}

	/**
	 * Values are appended as given and joined with '&': adding a=1 and then b=2 gives "a=1&b=2".
	 */
	public final void addParam(String param, String value) {
		if (params == null) {
			params = new StringBuffer();
		}
		if (params.length() > 0) {
			params.append("&");
		}
		params.append(param);
		params.append("=");
		params.append(value);
	}

	public final void execute() {
		executeWith(new Object());
	}

	public final void executeWith(Object lock) {
		// Cleared first so that a failed call leaves every getter on its fallback rather than on
		// an earlier reply.
		response = null;
		String query = "format=json&action=" + action + (params == null ? "" : "&" + params);
		LockedBytes result = new LockedBytes(lock);
		httpClient.sendUrlQueryWithParams("api", query, result);
		if (result.data == null) {
			return;
		}
		String res = new String(result.data);
		int idx;
		// idx must be above zero, so a reply with no header separator, or with one at position 0,
		// leaves response null.
		if ((idx = res.indexOf("\r\n\r\n")) > 0) {
			res = res.substring(idx + 4);

			if (res.startsWith("[")) {
				res = res.substring(1);
			}

			if (res.endsWith("]")) {
				res = res.substring(0, res.length() - 1);
			}

			try {
				response = new JSONObject(res);
			} catch (JSONException e) {
				return;
			}
		}
	}

	/**
	 * A missing reply counts as failure, but a reply without a "name" key counts as success.
	 */
	public final boolean isSuccess() {
		try {
			return !response.getString("name").equals("error");
		} catch (JSONException e) {
			return true;
		} catch (NullPointerException e) {
			return false;
		}
	}

	public final String getErrorMessage() {
		try {
			return response.getJSONObject("value").getString("message");
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public final String getBannerImage() {
		try {
			return response.getJSONObject("banner").getJSONObject("value").getString("img");
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public final String getUrl() {
		try {
			return response.getString("url");
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public final int getDesiredMessagesBetweenAds() {
		try {
			return response.getInt("desired_num_messages_between_ads");
		} catch (JSONException e) {
			return -1;
		} catch (NullPointerException e) {
			return -1;
		}
	}

	public final int getMaxTimeBetweenAds() {
		try {
			return response.getInt("max_time_between_ads");
		} catch (JSONException e) {
			return -1;
		} catch (NullPointerException e) {
			return -1;
		}
	}

	/**
	 * Returns 0 when the reply lacks the code and -1 when there is no reply at all.
	 */
	public final int getErrorCode() {
		try {
			return response.getJSONObject("value").getInt("code");
		} catch (JSONException e) {
			return 0;
		} catch (NullPointerException e) {
			return -1;
		}
	}
}
