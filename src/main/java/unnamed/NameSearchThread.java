/*
 * A background thread that runs one name search. It quotes the query into a name clause and takes
 * only the first group of results through SearchResultCache. It adds neither the exclude filter
 * nor the age filter and touches no cached list; the listener gets the results and total.
 */
package unnamed;

import java.util.Vector;

final class NameSearchThread extends Thread {
    private final String query;
    private final VectorListener callback;
    private final SearchResultCache searcher;

    NameSearchThread(SearchResultCache searcher, String query, VectorListener callback) {
        this.searcher = searcher;
        this.query = query;
        this.callback = callback;
    }

    public final void run() {
        StringBuffer filter = new StringBuffer();
        filter.append("name:\"");
        filter.append(this.query);
        filter.append("\"");

        Vector panel = new Vector();
        int results = SearchResultCache.searchFirstGroup(this.searcher, filter, panel);
        callback.onItemsChanged(panel, results);
    }
}
