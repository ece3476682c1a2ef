/*
 * Status listener for login. A rejection message restores the header and shows an alert over the
 * main screen. Showing records a ping, turns on profile persistence and, for a logged-in
 * controller not yet flagged, restores the header and shows the update prompt.
 */
package unnamed;

final class LoginListener
    implements StatusListener
{

    private final MainController owner;

    LoginListener(MainController sessioncontroller)
    {
        owner = sessioncontroller;
    }

    public final void onHide()
    {
    }

    public final void onMessage(String s)
    {
        MainScreen mainscreen;
        (mainscreen = owner.getDisplay()).header.showStatus();
        AlertDialog.show(UiStrings.encodedName("alertBodyServerRejectedLogin"), s, mainscreen, 0, null);
    }

    public final void onShow()
    {
        AppSettings.markPinged();
        AccountProfile.getCurrent().enablePersistence();
        if(!owner.exiting && owner.loggedIn)
        {
            owner.getDisplay().header.showStatus();
            owner.showUpdatePrompt();
        }
        // Set on every show, so later shows skip the branch above while the flag stays true.
        owner.exiting = true;
    }
}
