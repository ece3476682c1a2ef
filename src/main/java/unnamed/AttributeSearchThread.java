/*
 * A background thread fetching one page of results for a category. It builds a query that tests
 * the same category value against five attribute keys, then adds the shared exclude and age
 * filters. It runs the query through SearchResultCache over the start..end window. A fetched page
 * joins the shared category cache only when it continues the pages already cached. The listener
 * always receives the fetched page and the reported total.
 */
package unnamed;

import java.util.Vector;

final class AttributeSearchThread extends Thread {
    private final int category;
    private final int start;
    private final int end;
    private final VectorListener callback;
    private final SearchResultCache searcher;

    AttributeSearchThread(SearchResultCache searcher, int category, int start, int end, VectorListener callback) {
        this.searcher = searcher;
        this.category = category;
        this.start = start;
        this.end = end;
        this.callback = callback;
    }

    public final void run() {
        StringBuffer res = new StringBuffer();
        res.append("?attr_");
        res.append(20);
        res.append(":\"");
        res.append(this.category);
        res.append("\"\n");

        // The five clauses differ only in the attribute number; each tests the same category
        // value.
        res.append("?attr_");
        res.append(21);
        res.append(":\"");
        res.append(this.category);
        res.append("\"\n");

        res.append("?attr_");
        res.append(22);
        res.append(":\"");
        res.append(this.category);
        res.append("\"\n");

        res.append("?attr_");
        res.append(23);
        res.append(":\"");
        res.append(this.category);
        res.append("\"\n");

        res.append("?attr_");
        res.append(24);
        res.append(":\"");
        res.append(this.category);
        res.append("\"");

        SearchResultCache.appendExcludeFilter(res, true);
        SearchResultCache.appendAgeFilter(res);
        Vector panel = new Vector();

        int results = SearchResultCache.searchGroupsOf(this.searcher, this.start, this.end, res, panel);
        // Switching to another category discards the previous category's cached pages before this
        // page is considered.
        if (this.category != SearchResultCache.getLastCategory()) {
            SearchResultCache.setLastCategory(this.category);
            SearchResultCache.getCategoryResults().removeAllElements();
        }

        synchronized (SearchResultCache.class) {
            // A page is kept only when it starts exactly at the cache's current size, so pages
            // join in order. For example, with 20 results cached, a page with start 20 is
            // appended, while a repeated page at 0 or a skipped page at 40 is left out.
            if (this.start == SearchResultCache.getCategoryResults().size()) {
                for (int i = 0; i < panel.size(); i++) {
                    SearchResultCache.getCategoryResults().addElement(panel.elementAt(i));
                }
            }
        }

        // The total and timestamp are updated even when the page was not added to the cache.
        SearchResultCache.setCategoryTotal(results);
        SearchResultCache.setCategoryTimestamp(System.currentTimeMillis());
        this.callback.onItemsChanged(panel, results);
    }
}
