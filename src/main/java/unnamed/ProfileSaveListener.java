/*
 * Calls refresh on the account screen's navigator whenever the toggle reports true; false is
 * ignored.
 */
package unnamed;

final class ProfileSaveListener implements BooleanListener
{
    private final CreateAccountScreen screen;

    ProfileSaveListener(CreateAccountScreen screen)
    {
        this.screen = screen;
    }

    public final void onToggled(boolean isVisible)
    {
        if (isVisible)
        {
            screen.navigator3.refresh();
        }
    }
}
