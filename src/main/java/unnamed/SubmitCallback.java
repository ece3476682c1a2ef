/*
 * Runs one page of a profile search, with page size 10, from the screen's field values as they
 * stand when search is called: nickname, first name, surname, gender index and an age range.
 */
package unnamed;

final class SubmitCallback implements ProgressListener
{

    private final ExtendedProfileScreen form;

    SubmitCallback(ExtendedProfileScreen screen)
    {
        form = screen;
    }

    public final void search(int start)
    {

        SearchResultCache searchResultCache = SharedContext.getInstance();
        String nickname = form.nicknameField.getName();
        String firstName = form.firstNameField.getName();
        String surname = form.surnameField.getName();
        int gender = form.genderChoice.getSelectedIndex();
        // Row 0 of ageBounds holds minimum ages and row 1 holds maximum ages, both indexed by the
        // selected age choice.
        int minAge = form.ageBounds[0][form.ageChoice.getSelectedIndex()];
        int maxAge = form.ageBounds[1][form.ageChoice.getSelectedIndex()];
        MainController controller = MainController.getInstance();
        searchResultCache.loadProfileSearch(nickname, firstName, surname, gender, minAge, maxAge, start, 10, controller.getReportPanel());
    }

    /**
     * The byte argument is ignored.
     */
    SubmitCallback(ExtendedProfileScreen screen, byte byte0)
    {
        this(screen);
    }
}
