package unnamed;

/**
 * The profile view the profile callbacks fill: it takes a user's details and opens an entry.
 */
public interface ProfileViewer {
    void setUserInfo(User info);

    void open(ContactNode target);
}
