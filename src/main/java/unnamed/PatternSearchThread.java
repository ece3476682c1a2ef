/*
 * A background thread that searches for groups whose names start with a pattern, written as
 * name:/^pattern/. It adds the exclude filter only when prefixed is set and never adds the age
 * filter. Results for one pattern build up page by page in SearchResultCache's group cache. The
 * listener always receives the fetched page and the total.
 */
package unnamed;

import java.util.Vector;

final class PatternSearchThread extends Thread {
    private final String pattern;
    private final boolean prefixed;
    private final int startIndex;
    private final int limit;
    private final VectorListener callback;
    private final SearchResultCache searcher;

    PatternSearchThread(SearchResultCache searcher, String pattern, boolean prefixed, int start, int limit, VectorListener callback) {
        this.searcher = searcher;
        this.pattern = pattern;
        this.prefixed = prefixed;
        this.startIndex = start;
        this.limit = limit;
        this.callback = callback;
    }

    public final void run() {
        StringBuffer res = new StringBuffer();
        res.append("name:/^");
        res.append(this.pattern);
        res.append("/");

        if (this.prefixed) {
            SearchResultCache.appendExcludeFilter(res, true);
        }

        Vector panel = new Vector();
        int results = SearchResultCache.searchGroupsOf(this.searcher, this.startIndex, this.limit, res, panel);

        // Patterns are compared ignoring case, so "abc" and "ABC" share one cache; a different
        // pattern clears it.
        if (!this.pattern.equalsIgnoreCase(SearchResultCache.getLastGroupQuery())) {
            SearchResultCache.setLastGroupQuery(this.pattern);
            SearchResultCache.getGroupResults().removeAllElements();
        }

        synchronized (SearchResultCache.class) {
            // Only a page starting at the cache's current size is appended, which keeps pages in
            // order.
            if (this.startIndex == SearchResultCache.getGroupResults().size()) {
                for (int i = 0; i < panel.size(); i++) {
                    SearchResultCache.getGroupResults().addElement(panel.elementAt(i));
                }
            }
        }

        // The total and timestamp are updated whether or not the page was cached.
        SearchResultCache.setGroupTotal(results);
        SearchResultCache.setGroupTimestamp(System.currentTimeMillis());
        this.callback.onItemsChanged(panel, results);
    }
}
