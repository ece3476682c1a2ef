/*
 * Runs one page of a group search. The age filter is set statically on SearchResultCache, and then
 * the shared cache loads from start i, with page size 10, the stored query and the exact-match
 * flag.
 */
package unnamed;

final class SearchCallback implements ProgressListener
{

    private final String query;
    private final boolean exactMatch;
    private final int ageFilter;
    private final CreateGroupForm form;

    public SearchCallback(CreateGroupForm createmidlet, String s, boolean flag, int i)
    {
        form = createmidlet;
        query = s;
        exactMatch = flag;
        ageFilter = i;
    }

    public final void search(int i)
    {
        SearchResultCache searchResultCache = SharedContext.getInstance();
        SearchResultCache.setAgeFilter(ageFilter);
        searchResultCache.loadGroupSearch(query, i, 10, exactMatch, form.midlet.getReportPanel());
    }
}
