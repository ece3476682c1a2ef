package unnamed;

final class ChoiceListener
	implements ProgressListener
{
	private final int category;
	private final LanguageSelectForm form;

	public ChoiceListener(final LanguageSelectForm midlet, final int rootCategoryId)
	{
		this.form = midlet;
		this.category = rootCategoryId;
	}

	/**
	 * Each progress step loads 10 results from index for the root category into the results page,
	 * with the age filter set to -1 first.
	 */
	public final void search(final int index)
	{
		final SearchResultCache searchCache = SharedContext.getInstance();
		SearchResultCache.setAgeFilter(-1);
		searchCache.loadCategory(category, index, 10, form.midlet.getReportPanel());
	}
}
