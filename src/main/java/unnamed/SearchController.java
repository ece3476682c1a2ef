/*
 * Pages a search ten results at a time through the set behaviour.
 */
package unnamed;

public final class SearchController {
	public int searchOffset;
	public ProgressListener searchBehaviour;

	public SearchController() {
		this.searchOffset = -1;
	}

	public final void advanceSearch() {
		if (this.searchBehaviour == null) {
			throw new IllegalStateException("setSearchBehaviour(SearchBehaviour) hasn't been called");
		}
		this.searchOffset += 10;
		this.searchBehaviour.search(this.searchOffset);
	}

	/**
	 * Resetting to -10 makes the first advanceSearch ask for offset 0, then 10, 20 and so on.
	 */
	public final void setSearchBehaviour(final ProgressListener searchBehaviour) {
		this.searchOffset = -10;
		this.searchBehaviour = searchBehaviour;
	}
}
