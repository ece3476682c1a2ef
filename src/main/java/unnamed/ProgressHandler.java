package unnamed;

/**
 * Progress listener loading a search page for each value.
 */
final class ProgressHandler implements ProgressListener {
	
    private VectorListener sink;

	public ProgressHandler(final VectorListener sink) {
		this.sink = sink;
	}
	
	public final void search(final int offset) {
		final SearchResultCache stub = SharedContext.getInstance();
		// The age filter is set to -1 before each load. Pages hold 10 entries starting at offset.
		SearchResultCache.setAgeFilter(-1);
		stub.loadSearchPage(offset, 10, this.sink);
	}
}
