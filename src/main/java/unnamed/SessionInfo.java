/*
 * Mutable holder for five text fields, created only within this package.
 */
package unnamed;

public final class SessionInfo {
    public String title;
    public String subtitle;
    public String url;
    public String summary;
    public String details;

    SessionInfo() {
    }
}
