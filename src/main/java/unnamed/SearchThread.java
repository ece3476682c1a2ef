package unnamed;

import java.util.Vector;

/**
 * Background search that turns the given criteria into a newline-separated query and runs it
 * through SearchResultCache.searchProfilesOf. It then merges the page into the shared cached
 * results and passes the page and total to the callback on this thread.
 */
final class SearchThread extends Thread {

	private final String nickname;
	private final String firstName;
	private final String lastName;
	private final int gender;
	private final int minAge;
	private final int maxAge;
	private final int offset;
	private final int pageSize;
	private final ContactKey cacheKey;
	private final VectorListener callback;
	private final SearchResultCache owner;

	SearchThread(
		SearchResultCache owner,
		String nickname,
		String firstName,
		String lastName,
		int gender,
		int minAge,
		int maxAge,
		int offset,
		int pageSize,
		ContactKey cacheKey,
		VectorListener callback) {
		this.owner = owner;
		this.nickname = nickname;
		this.firstName = firstName;
		this.lastName = lastName;
		this.gender = gender;
		this.minAge = minAge;
		this.maxAge = maxAge;
		this.offset = offset;
		this.pageSize = pageSize;
		this.cacheKey = cacheKey;
		this.callback = callback;
	}

	public final void run() {
		Vector result = new Vector();
		StringBuffer parsedQuery = new StringBuffer();

		// Name values go into the pattern as given, and blank or null ones add no term. Nickname
		// "bo" with gender 2 gives nickname:/^bo/, then user_data.ext.sex:FEMALE, then the opt-out
		// term.
		if (nickname != null && !nickname.trim().equals("")) {
			parsedQuery.append("nickname:/^" + nickname + "/\n");
		}
		if (firstName != null && !firstName.trim().equals("")) {
			parsedQuery.append("user_data.ext.name1:/^" + firstName + "/\n");
		}
		if (lastName != null && !lastName.trim().equals("")) {
			parsedQuery.append("user_data.ext.name3:/^" + lastName + "/\n");
		}
		if (gender == 1 || gender == 2) {
			parsedQuery.append("user_data.ext.sex:");
			if (gender == 1) {
				parsedQuery.append("MALE\n");
			} else {
				parsedQuery.append("FEMALE\n");
			}
		}
		// Age terms are added only for a positive minimum that is not above the maximum.
		if (minAge > 0 && maxAge >= minAge) {
			parsedQuery.append("user_data.ext.dob_flags:NEQ(HIDE_AGE)\n");
			parsedQuery.append("user_data.ext.dob_flags:NEQ(HIDE_DOB)\n");
			SearchResultCache.appendDobFilter(parsedQuery, minAge, maxAge);
		}
		parsedQuery.append("user_data.ext.optout:NEQ(\"1\")");
		int total = SearchResultCache.searchProfilesOf(owner, offset, pageSize, parsedQuery, result);
		// A different search key drops the earlier cached results before merging.
		if (!cacheKey.equals(SearchResultCache.getLastProfileKey())) {
			SearchResultCache.setLastProfileKey(cacheKey);
			SearchResultCache.getProfileResults().removeAllElements();
		}
		synchronized (SearchResultCache.class) {
			// Only a page that starts right after the cached results is appended, so the cache
			// stays in order. Any other page still reaches the callback.
			if (offset == SearchResultCache.getProfileResults().size()) {
				for (int i = 0; i < result.size(); i++) {
					SearchResultCache.getProfileResults().addElement(result.elementAt(i));
				}
			}
		}
		SearchResultCache.setProfileTotal(total);
		SearchResultCache.setProfileTimestamp(System.currentTimeMillis());
		callback.onItemsChanged(result, total);
	}
}
