package unnamed;

/**
 * Told of a user's details (OpenProfileCallback, UpdateProfileCallback).
 */
public interface UserInfoCallback {
    void onUserInfo(User info);
}
