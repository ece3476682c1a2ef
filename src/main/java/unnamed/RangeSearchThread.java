/*
 * A background thread that fetches one page of the general search. It uses the exclude filter with
 * flag false and the age filter, and no other clause. The page joins SearchResultCache's search
 * cache when it continues the cached pages.
 */
package unnamed;

import java.util.Vector;

final class RangeSearchThread extends Thread {
    private final int start;
    private final int count;
    private final VectorListener callback;
    private final SearchResultCache searcher;

    RangeSearchThread(SearchResultCache searcher, int start, int count, VectorListener callback) {
        this.searcher = searcher;
        this.start = start;
        this.count = count;
        this.callback = callback;
    }

    public final void run() {
        StringBuffer query = new StringBuffer();
        SearchResultCache.appendExcludeFilter(query, false);
        SearchResultCache.appendAgeFilter(query);

        Vector panel = new Vector();
        int results = SearchResultCache.searchGroupsOf(this.searcher, this.start, this.count, query, panel);

        synchronized (SearchResultCache.class) {
            // Unlike the pattern and category searches, this cache is never cleared here; a page
            // is appended only when start equals the cache's current size.
            if (this.start == SearchResultCache.getSearchResults().size()) {
                for (int i = 0; i < panel.size(); i++) {
                    SearchResultCache.getSearchResults().addElement(panel.elementAt(i));
                }
            }
        }

        SearchResultCache.setSearchTotal(results);
        SearchResultCache.setSearchTimestamp(System.currentTimeMillis());
        // The listener is called with the page whether or not it was cached.
        callback.onItemsChanged(panel, results);
    }
}
