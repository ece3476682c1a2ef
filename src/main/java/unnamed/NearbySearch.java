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
        if (panel.selectedGroup == null) {
            // No position yet: nobody is near.
            panel.resultsPanel.onItemsChanged(new java.util.Vector(), 0);
            return;
        }
        SharedContext.getInstance().loadNearbyProfiles(panel.selectedGroup, offset, 10, panel.resultsPanel);
    }
}
