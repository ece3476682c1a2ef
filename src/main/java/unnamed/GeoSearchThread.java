/*
 * A background thread that searches for groups near a location. It builds a geo_location query
 * from the latitude and longitude and adds the shared exclude and age filters. It passes the
 * start..end page and the total to the listener. Unlike the other paged searches, it leaves
 * SearchResultCache's cached result lists untouched.
 */
package unnamed;

import java.util.Vector;

final class GeoSearchThread extends Thread {
    private final GeoPoint location;
    private final int start;
    private final int end;
    private final VectorListener callback;
    private final SearchResultCache searcher;

    GeoSearchThread(SearchResultCache searcher, GeoPoint location, int start, int end, VectorListener callback) {
        this.searcher = searcher;
        this.location = location;
        this.start = start;
        this.end = end;
        this.callback = callback;
    }

    public final void run() {
        StringBuffer res = new StringBuffer();
        res.append("#geo_location:");
        res.append(this.location.latitude);
        res.append(",");
        res.append(this.location.longitude);

        SearchResultCache.appendExcludeFilter(res, true);
        SearchResultCache.appendAgeFilter(res);
        Vector panel = new Vector();

        int results = SearchResultCache.searchGroupsOf(this.searcher, this.start, this.end, res, panel);
        callback.onItemsChanged(panel, results);
    }
}
