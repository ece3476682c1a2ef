package unnamed;

/**
 * Told when the signed-in user's own status message changes.
 */
public interface StatusMessageObserver {
    void applySettings(String statusMessage);
}
