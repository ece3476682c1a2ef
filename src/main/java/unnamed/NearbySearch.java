package unnamed;

/**
 * Paged search for people near the position the groups page holds; results go to its list.
 */
final class NearbySearch implements ProgressListener {
    private final SearchPanel panel;

    NearbySearch(SearchPanel panel) {
        this.panel = panel;
    }

    public final void search(int offset) {
        SharedContext.getInstance().loadNearbyProfiles(panel.selectedGroup, offset, 10, panel.resultsPanel);
    }
}
