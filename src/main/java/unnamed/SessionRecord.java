/*
 * Holds one session's id, access token, user details, profile and locale; sessionId starts at -1.
 */
package unnamed;

public final class SessionRecord {
    public long sessionId;
    public String accessToken;
    public String userName;
    public String email;
    public NamedIdentifier profile;
    public String locale;


    SessionRecord() {
        this.sessionId = -1;
        this.profile = null;
    }
}
