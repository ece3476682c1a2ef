/*
 * Receives user info, hands it to the profile viewer and then opens the viewer on the contact node
 * given at construction.
 */
package unnamed;

final class OpenProfileCallback implements UserInfoCallback {

    private final ContactNode target;
    private final ProfileViewer owner;

	OpenProfileCallback(ProfileViewer o, ContactNode n)
	{
		owner = o;
		target = n;
	}

	public final void onUserInfo(User info)
	{
		owner.setUserInfo(info);
		owner.open(target);
	}
}
