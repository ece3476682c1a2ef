package unnamed;

/**
 * Keeps the user's account in step with the signed-in user's own status.
 */
public final class StatusCallback {
    private final ConnectionContext context;

    public StatusCallback(ConnectionContext context) {
        this.context = context;
    }

    public final void onStatus(int status) {
        context.setStatus(status);
    }
}
