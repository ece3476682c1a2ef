package unnamed;

/**
 * The credentials a session signs in with.
 */
public final class IdentityInfo {
    public final String userName;
    public final String password;
    public final String appType;

    public IdentityInfo(String userName, String password, String appType) {
        this.userName = userName;
        this.password = password;
        this.appType = appType;
    }
}
