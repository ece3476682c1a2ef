/*
 * Pairs an enabled flag with a freshly created SocketHandle.
 */
package unnamed;

public final class SettingsHolder {
    public boolean enabled;
    public SocketHandle settings;

    public SettingsHolder(final boolean enabled) {
        this.settings = new SocketHandle();
        this.enabled = enabled;
    }
}
