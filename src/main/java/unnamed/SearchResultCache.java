/*
 * Serves paged results of profile, group, category, nearby and name searches, each page ten items
 * long. The result vectors, totals, timestamps and last keys are static, so every instance shares
 * one cache. The profile, group and category loads answer from it only while it is under two
 * minutes old, matches the last query and holds the page; the general page load checks only age
 * and size; the nearby and name loads always start a thread. Each thread receives this instance
 * and the callback. Package-level accessors expose the cache state, and searchGroups and
 * searchProfiles send a query through the ChatClient given to setRequestSender, parse the JSON
 * nodes and fill a given vector.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class SearchResultCache {

	/**
	 * Serves firstResult to firstResult+10 from searchResults when the cache is under 120000 ms
	 * old and long enough; firstResult 20, for example, needs at least 30 cached items. pageSize
	 * is not used and the query is not compared. Otherwise a RangeSearchThread fetches ten items
	 * starting at firstResult.
	 */
	public final void loadSearchPage(int firstResult, int pageSize, VectorListener callbackTarget) {

		int searchPageEnd = firstResult + 10;
		if (System.currentTimeMillis() - searchTimestamp <= 120000
				&& searchResults.size() >= searchPageEnd) {
			Vector searchPage = new Vector(10);

			for (int i = firstResult; i < searchPageEnd; i++) {
				Object user = searchResults.elementAt(i);
				searchPage.addElement(user);
			}

			callbackTarget.onItemsChanged(searchPage, searchTotal);
		} else {
			RangeSearchThread t = new RangeSearchThread(this, firstResult, 10, callbackTarget);
			t.start();
		}
	}

	/**
	 * Always searches anew with the lower-cased name; name searches have no cache.
	 */
	public final void loadGroupsByName(String groupName, VectorListener callbackTarget) {

		groupName = groupName.toLowerCase();
		new NameSearchThread(this, groupName, callbackTarget).start();
	}

	/**
	 * A new thread runs when the lower-cased query differs from lastGroupQuery (null before the
	 * first search, so never equal), when the cache is over two minutes old, or when the cache is
	 * short of the page while groupTotal differs from its size.
	 */
	public final void loadGroupSearch(String query, int firstOccurance, int pageSize,
			boolean serverModerated, VectorListener callbackTarget) {

		query = query.toLowerCase();
		int searchPageEnd = firstOccurance + 10;

		boolean matchesPrevious = query.equalsIgnoreCase(lastGroupQuery);
		boolean staleSearch = System.currentTimeMillis() - groupTimestamp > 120000;
		boolean groupResultsIncomplete = (groupResults.size() < searchPageEnd) && (groupTotal != groupResults.size());

		if (!matchesPrevious || staleSearch || groupResultsIncomplete) {
			PatternSearchThread t = new PatternSearchThread(this, query, serverModerated, firstOccurance,
					10, callbackTarget);
			t.start();
		} else {
			// Clamps the end to the total so the last page can be short: a total of 23 with
			// firstOccurance 20 gives items 20 to 22.
			if (searchPageEnd > groupTotal) {
				searchPageEnd = groupTotal;
			}

			Vector searchPage = new Vector(10);

			for (int i = firstOccurance; i < searchPageEnd; i++) {
				Object group = groupResults.elementAt(i);
				searchPage.addElement(group);
			}

			callbackTarget.onItemsChanged(searchPage, groupTotal);
		}

	}

	/**
	 * Without coordinates no thread starts and the callback is never called.
	 */
	public final void loadNearbyProfiles(GeoPoint userPosition, int startOccurance, int pageSize,
			VectorListener callbackTarget) {

		if (userPosition.hasCoordinates) {
			GeoSearchThread t = new GeoSearchThread(this, userPosition, startOccurance, 10,
					callbackTarget);
			t.start();
		}
	}

	/**
	 * Cached profiles are reused only for an equal ContactKey built from all six criteria, a cache
	 * under two minutes old, and a cache that holds the page or every result (profileTotal equal
	 * to its size).
	 */
	public final void loadProfileSearch(String nickname, String firstName, String lastName, int gender,
			int minAge, int maxAge, int offset, int pageSize, VectorListener callbackTarget) {

		int pageEndIndex = offset + 10;
		ContactKey userKey = new ContactKey(nickname, firstName, lastName, gender, minAge, maxAge);

		boolean sameUser = userKey.equals(lastProfileKey);
		boolean staleSearch = (System.currentTimeMillis() - profileTimestamp) > 120000;
		boolean contactsRetrived = ((profileResults.size() >= pageEndIndex) || (profileTotal == profileResults
				.size()));
		if (!sameUser || staleSearch || !contactsRetrived) {
			SearchThread t = new SearchThread(this, nickname, firstName, lastName, gender, minAge, maxAge,
					offset, 10, userKey, callbackTarget);
			t.start();
		} else {
			if (pageEndIndex > profileTotal) {
				pageEndIndex = profileTotal;
			}

			Vector searchPage = new Vector(10);

			for (int i = offset; i < pageEndIndex; i++) {
				Object user = profileResults.elementAt(i);
				searchPage.addElement(user);
			}

			callbackTarget.onItemsChanged(searchPage, profileTotal);
		}
	}

	/**
	 * A negative category returns without a callback. Otherwise the same key, freshness and
	 * completeness tests as in the group search decide between the cache and an
	 * AttributeSearchThread.
	 */
	public final void loadCategory(int category, int firstMatch, int numberMatches, VectorListener callbackTarget) {

		int pageEndIndex = firstMatch + 10;

		if (category < 0) {
			new StringBuffer().append("Category given  is < 0. Value: ").append(category).toString();
			return;
		} else {
			boolean sameCategory = (category == lastCategory);
			boolean staleSearch = (System.currentTimeMillis() - categoryTimestamp) > 120000;
			boolean resultsIncomplete = (categoryResults.size() < pageEndIndex)
					&& (categoryTotal != categoryResults.size());

			if (!sameCategory || staleSearch || resultsIncomplete) {
				AttributeSearchThread astr = new AttributeSearchThread(this, category,
						firstMatch, 10, callbackTarget);
				astr.start();
				return;
			}

			if (pageEndIndex > categoryTotal) {
				pageEndIndex = categoryTotal;
			}

			Vector searchPage = new Vector(10);

			for (int i = firstMatch; i < pageEndIndex; i++) {
				Object group = categoryResults.elementAt(i);
				searchPage.addElement(group);
			}

			callbackTarget.onItemsChanged(searchPage, categoryTotal);
			return;
		}
	}

	private static Vector searchResults;

	private static Vector groupResults;

	private static Vector categoryResults;

	/**
	 * Totals start at -1, so a total can equal a cache size only after a search has set it; before
	 * that, an empty cache counts as incomplete.
	 */
	private static int searchTotal;

	private static int groupTotal;

	private static int categoryTotal;

	/**
	 * Timestamps start at -1, which makes the age test exceed 120000 ms and forces the first load
	 * of each kind to search.
	 */
	private static long searchTimestamp;

	private static long groupTimestamp;

	private static long categoryTimestamp;

	private static String lastGroupQuery;

	private static int lastCategory;

	private static Vector profileResults;

	private static ContactKey lastProfileKey;

	private static int profileTotal;

	private static long profileTimestamp;

	/**
	 * A negative ageFilter, including the starting -1, makes appendAgeFilter add nothing.
	 */
	private static int ageFilter;

	/**
	 * Must be set through setRequestSender before searchGroups or searchProfiles run, because both
	 * call it directly.
	 */
	private ChatClient requestSender;

	static {
		searchResults = new Vector(50);
		searchTotal = -1;
		groupResults = new Vector(50);
		groupTotal = -1;
		categoryResults = new Vector(50);
		categoryTotal = -1;

		searchTimestamp = -1;
		groupTimestamp = -1;
		categoryTimestamp = -1;

		lastGroupQuery = null;
		lastCategory = -1;

		profileResults = new Vector();
		lastProfileKey = null;
		profileTotal = -1;
		profileTimestamp = -1;

		ageFilter = -1;
	}

	/**
	 * Builds a User from a search node. _id is required, username is the part of the email before
	 * '@', and icon becomes 0 if it is not numeric. Any failure outside the location block returns
	 * null, including an email without '@', where substring(0, -1) throws.
	 */
	private static User parseUser(JSONObject node) {
		try {
			User user = new User(node.getLong("_id"));
			if (node.has("email")) {
				String email = node.getString("email");
				int pos = email.indexOf('@');
				user.username = email.substring(0, pos);
			}
			if (node.has("nickname"))
				user.setNickname(node.getString("nickname"));
			if (node.has("status"))
				user.statusMessage = node.getString("status");
			if (node.has("icon"))
				user.setIconId(parseIntOrZero(node.getString("icon")));
			// The location sits at user_data.loc, with coordinates in geo_location as decimal
			// strings. A missing object, a missing accuracy or an unparsable number skips only the
			// location, and the user is still returned; the other text fields fall back through
			// optString.
			try {
				JSONObject data = node.getJSONObject("user_data");
				JSONObject loc = data.getJSONObject("loc");
				JSONObject coodrds = loc.getJSONObject("geo_location");
				String description = loc.optString("name");
				String region = loc.optString("area");
				double precision = loc.getDouble("accuracy");
				String source = loc.optString("src");
				String district = loc.optString("localname");
				String country = loc.optString("country");
				double longitude = Double.parseDouble(coodrds.getString("lon"));
				double latitude = Double.parseDouble(coodrds.getString("lat"));
				user.setLocation(new GeoPoint(source, longitude, latitude, description, precision, district,
						region, country));
			} catch (JSONException j) {
				j.printStackTrace();
			} catch (NumberFormatException n) {
				n.printStackTrace();
			}
			return user;
		} catch (JSONException j) {
			j.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns null when _id or name is missing or when any attribute read throws; the numbered
	 * attributes fill the group's fields as below.
	 */
	private static GroupSummary parseGroup(JSONObject node) {
		try {
			GroupSummary group = new GroupSummary(node.getLong("_id"), node.getString("name"));
			if (node.has("description")) {
				String description = node.getString("description");
				group.shortDescription = description != null ? description.trim() : null;
			}
			if (node.has("num_subscribers"))
				group.memberCount = node.getInt("num_subscribers");
			if (node.has("owner")) {
				group.timestamp = node.getInt("owner");
			}

			if (node.has("attr_1")) {
				group.setDescription(node.getString("attr_1"));
			}
			if (node.has("attr_3")) {
				boolean approved = node.getBoolean("attr_3");
				group.approved = new Boolean(approved);
			}
			if (node.has("attr_5")) {
				group.rank = parseIntOrZero(node.getString("attr_5"));
			}
			if (node.has("attr_8")) {
				group.posts = new Integer(parseIntOrZero(node.getString("attr_8")));
			}
			// attr_11 equal to 1 marks the group hidden; any other number, including 0 from an
			// unparsable value, sets hidden to false.
			if (node.has("attr_11")) {
				int value = parseIntOrZero(node.getString("attr_11"));
				if (value == 1) {
					group.hidden = new Boolean(true);
				} else
					group.hidden = new Boolean(false);
			}
			// attr_13 is a bit set: bit 0 sets locked and bit 1 sets muted, so 3 gives both and 2
			// gives only muted.
			if (node.has("attr_13")) {
				int value = parseIntOrZero(node.getString("attr_13"));
				if ((value & 0x1) != 0)
					group.locked = new Boolean(true);
				else {
					group.locked = new Boolean(false);
				}
				if ((value & 0x2) != 0)
					group.muted = new Boolean(true);
				else {
					group.muted = new Boolean(false);
				}
			}
			// attr_15 to attr_19 each write url in turn, so the highest-numbered one present wins.
			if (node.has("attr_15"))
				group.url = node.getString("attr_15");
			if (node.has("attr_16"))
				group.url = node.getString("attr_16");
			if (node.has("attr_17"))
				group.url = node.getString("attr_17");
			if (node.has("attr_18"))
				group.url = node.getString("attr_18");
			if (node.has("attr_19"))
				group.url = node.getString("attr_19");
			// attr_20 overwrites any posts count taken from attr_8.
			if (node.has("attr_20")) {
				int posts = parseIntOrZero(node.getString("attr_20"));
				group.posts = new Integer(posts);
			}
			if (node.has("attr_21")) {
				int views = parseIntOrZero(node.getString("attr_21"));
				group.views = new Integer(views);
			}
			if (node.has("attr_22")) {
				int likes = parseIntOrZero(node.getString("attr_22"));
				group.likes = new Integer(likes);
			}
			if (node.has("attr_23")) {
				int replies = parseIntOrZero(node.getString("attr_23"));
				group.replies = new Integer(replies);
			}
			if (node.has("attr_24")) {
				int score = parseIntOrZero(node.getString("attr_24"));
				group.score = new Integer(score);
			}
			try {
				// A JSONException here leaves the group without a location, but the group is still
				// returned.
				JSONObject coodrds = node.getJSONObject("geo_location");
				double longitude = Double.parseDouble(coodrds.getString("lon"));
				double latitude = Double.parseDouble(coodrds.getString("lat"));
				group.setLocation(new GeoPoint(null, longitude, latitude, null, 0.0D, null, null, null));
			} catch (JSONException j) {
				j.getMessage();
			}
			return group;
		} catch (JSONException j) {} catch (Exception e) {}

		return null;
	}

	/**
	 * Returns the parsed int, or 0 for text that is not a plain decimal integer; "12" gives 12,
	 * while "12a" and "" give 0.
	 */
	private static int parseIntOrZero(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException numberFormatException) {
			new StringBuffer().append("Server gave us invaild numeric value '").append(value).append("'. Length of ")
					.append(value.length()).append(".").toString();
		}
		return 0;
	}

	public final void setRequestSender(ChatClient rs) {
		requestSender = rs;
	}

	/**
	 * Appends sort and filter lines to the caller's buffer, changing it in place: attr_14
	 * descending, then attr_3 equal to "1" unless attribute14 is set, then id ascending. Adds
	 * every parsed non-null group to cache and returns the handler's total. A found group of the
	 * user's own takes the details found; the others stay out of the user's groups.
	 */
	private int searchGroups(int firstMatch, int numberMatches, StringBuffer query, Vector cache, boolean attribute14) {

		query.append("\n*attr_14:desc");

		if (!attribute14) {
			query.append("\nattr_3:\"1\"");
		}
		query.append("\n*id_:asc");

		new StringBuffer().append("query:").append(query.toString()).toString();

		// The headers carry the paging window, for example First-Match 20 and Number-Matches 10.
		// The query is sent as UTF-8 bytes, or in the platform default encoding if UTF-8 is
		// unsupported.
		SearchResponseHandler h = new SearchResponseHandler(firstMatch, numberMatches, new Object());
		String firstMatchStr = String.valueOf(firstMatch);
		String numMatchesStr = String.valueOf(numberMatches);
		String[][] headers = new String[2][2];
		headers[0][0] = "First-Match";
		headers[0][1] = firstMatchStr;
		headers[1][0] = "Number-Matches";
		headers[1][1] = numMatchesStr;
		byte[] bytes;
		try {
			bytes = query.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = query.toString().getBytes();
		}
		requestSender.sendProviderQuery("GROUP_SEARCH", headers, bytes, h);

		// The results and the total are read from the handler as soon as sendProviderQuery
		// returns; a null result list adds nothing, but the total is still returned.
		Vector searchResults = h.results;
		int totalMatches = h.totalMatches;
		if (searchResults != null) {
			for (int i = 0; i < searchResults.size(); i++) {
				JSONObject node = (JSONObject) searchResults.elementAt(i);

				GroupSummary group = parseGroup(node);
				SharedGroupDirectory.getInstance().groupUpdated(group);

				if (group != null)
					cache.addElement(group);
			}
		}
		return totalMatches;
	}

	/**
	 * Orders profiles by last_online descending, asks for spell checking and sends the query as
	 * PROFILE_SEARCH. Each parsed User is appended to resultCache, nodes that fail to parse are
	 * skipped, and the handler's total is returned.
	 */
	private int searchProfiles(int firstMatch, int numberMatches, StringBuffer query, Vector resultCache) {

		query.append("\n*last_online:desc");

		SearchResponseHandler h = new SearchResponseHandler(firstMatch, numberMatches, new Object());
		String firstMatchStr = String.valueOf(firstMatch);
		String spellCheckStr = "true";
		String numMatchesStr = String.valueOf(numberMatches);
		String[][] headers = new String[3][2];
		headers[0][0] = "First-Match";
		headers[0][1] = firstMatchStr;
		headers[1][0] = "Spell-Check";
		headers[1][1] = spellCheckStr;
		headers[2][0] = "Number-Matches";
		headers[2][1] = numMatchesStr;
		new StringBuffer().append("query:").append(query.toString()).toString();
		byte[] bytes;
		try {
			bytes = query.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = query.toString().getBytes();
		}
		requestSender.sendProviderQuery("PROFILE_SEARCH", headers, bytes, h);

		Vector searchResults = h.results;
		int totalMatches = h.totalMatches;
		if (searchResults != null) {
			for (int i = 0; i < searchResults.size(); i++) {
				JSONObject node = (JSONObject) searchResults.elementAt(i);
				User user = parseUser(node);
				if (user != null)
					resultCache.addElement(user);
			}
		}
		return totalMatches;
	}

	/**
	 * With ageFilter 2 this appends a new line and attr_5:"2"; a negative filter appends nothing.
	 */
	static void appendAgeFilter(StringBuffer query) {
		if (ageFilter >= 0) {
			query.append("\nattr_");
			query.append(5);
			query.append(":\"");
			query.append(ageFilter);
			query.append("\"");
		}
	}

	/**
	 * Excludes groups whose attr_13 is "1" or "3", two values that parseGroup reads as locked;
	 * leadingNewline decides whether a separator comes first.
	 */
	static void appendExcludeFilter(StringBuffer query, boolean leadingNewline) {
		if (leadingNewline) {
			query.append("\n");
		}

		query.append("attr_");
		query.append(13);
		query.append(":NEQ(\"1\")");
		query.append("\nattr_");
		query.append(13);
		query.append(":NEQ(\"3\")");
	}

	/**
	 * Matches a dob between today's month and day in the year maximum_age years back and the same
	 * day minimum_age years back. With month 3, day 5, minimum 18 and maximum 30, the range runs
	 * from (year-30)0305 to (year-18)0305. Unlike the other helpers, it adds no leading new line
	 * but ends with one.
	 */
	protected static void appendDobFilter(StringBuffer query, int minimum_age, int maximum_age) {
		Calendar now_cal = Calendar.getInstance();

		long now = System.currentTimeMillis();
		Date now_date = new Date(now);
		now_cal.setTime(now_date);

		// Calendar months are zero-based
		int month = now_cal.get(2) + 1;

		int day_of_month = now_cal.get(5);
		int current_year = now_cal.get(1);
		int min_age_current_year = current_year - minimum_age;
		int max_age_current_year = current_year - maximum_age;

		// Month and day are zero-padded to two digits each, so the capacity of 4 fits MMDD.
		StringBuffer month_day_year = new StringBuffer(4);
		if (month < 10) {
			month_day_year.append('0');
		}
		month_day_year.append(month);
		if (day_of_month < 10) {
			month_day_year.append('0');
		}
		month_day_year.append(day_of_month);

		query.append("#user_data.ext.dob:\"");
		query.append(max_age_current_year);
		query.append(month_day_year);
		query.append("\",\"");

		query.append(min_age_current_year);
		query.append(month_day_year);
		query.append("\"\n");
	}

	public static void setAgeFilter(int newAgeFilter) {
		ageFilter = newAgeFilter;
	}

	/**
	 * These package-level setters assign the static cache state and return the new value.
	 */
	static int setSearchTotal(int newSearchTotal) {
		return searchTotal = newSearchTotal;
	}

	static long setSearchTimestamp(long value) {
		return searchTimestamp = value;
	}

	/**
	 * The second argument becomes searchGroups' firstMatch and the third its numberMatches; the
	 * attr_3 filter is always added.
	 */
	static int searchGroupsOf(SearchResultCache searchResultCache, int value, int firstMatch, StringBuffer searchFilter,
			Vector cache) {
		return searchResultCache.searchGroups(value, firstMatch, searchFilter, cache, false);
	}

	static Vector getSearchResults() {
		return searchResults;
	}

	/**
	 * Requests one match from position 0 with attribute14 true, so no attr_3 filter is added.
	 */
	static int searchFirstGroup(SearchResultCache searchResultCache, StringBuffer searchFilter, Vector cache) {
		return searchResultCache.searchGroups(0, 1, searchFilter, cache, true);
	}

	static Vector getGroupResults() {
		return groupResults;
	}

	static String getLastGroupQuery() {
		return lastGroupQuery;
	}

	static String setLastGroupQuery(String value) {
		return lastGroupQuery = value;
	}

	static int setGroupTotal(int newTotalProfiles) {
		return groupTotal = newTotalProfiles;
	}

	static long setGroupTimestamp(long value) {
		return groupTimestamp = value;
	}

	static int searchProfilesOf(SearchResultCache searchResultCache, int value, int firstMatch, StringBuffer searchFilter,
			Vector cache) {
		return searchResultCache.searchProfiles(value, firstMatch, searchFilter, cache);
	}

	static Vector getProfileResults() {
		return profileResults;
	}

	static int setProfileTotal(int newProfileTotal) {
		return profileTotal = newProfileTotal;
	}

	static long setProfileTimestamp(long value) {
		return profileTimestamp = value;
	}

	static Vector getCategoryResults() {
		return categoryResults;
	}

	static int setLastCategory(int category) {
		return lastCategory = category;
	}

	static long setCategoryTimestamp(long value) {
		return categoryTimestamp = value;
	}

	static int setCategoryTotal(int newTotalProfiles) {
		return categoryTotal = newTotalProfiles;
	}

	static int getLastCategory() {
		return lastCategory;
	}

	static ContactKey getLastProfileKey() {
		return lastProfileKey;
	}

	static ContactKey setLastProfileKey(ContactKey value) {
		return lastProfileKey = value;
	}
}
