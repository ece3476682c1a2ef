/*
 * Passes received user info to the profile viewer without opening it.
 */
package unnamed;

final class UpdateProfileCallback implements UserInfoCallback {

    private final ProfileViewer target;

    UpdateProfileCallback(ProfileViewer o)
    {
        target = o;
    }

    public final void onUserInfo(User info) {
        target.setUserInfo(info);
    }
}
