package unnamed;

final class SubmitCallback implements ProgressListener
{

    private final ExtendedProfileScreen form;

    SubmitCallback(ExtendedProfileScreen profilesearchmidlet)
    {
        form = profilesearchmidlet;
    }

    /**
     * One age choice index picks a value from both rows of ageBounds, so each row needs an entry
     * per choice. The count is fixed at 10.
     */
    public final void search(int i)
    {

        SearchResultCache searchResultCache = SharedContext.getInstance();
        String s = form.nicknameField.getName();
        String s1 = form.firstNameField.getName();
        String s2 = form.surnameField.getName();
        int j = form.genderChoice.getSelectedIndex();
        int k = form.ageBounds[0][form.ageChoice.getSelectedIndex()];
        int l = form.ageBounds[1][form.ageChoice.getSelectedIndex()];
        MainController profilemidlet = MainController.getInstance();
        searchResultCache.loadProfileSearch(s, s1, s2, j, k, l, i, 10, profilemidlet.getReportPanel());
    }

    /**
     * The byte argument is ignored.
     */
    SubmitCallback(ExtendedProfileScreen profilesearchmidlet, byte byte0)
    {
        this(profilesearchmidlet);
    }
}
