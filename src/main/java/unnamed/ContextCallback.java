package unnamed;

/**
 * Keeps the user's account in step with the signed-in user's own status.
 */
public final class ContextCallback {
    private final ConnectionContext context;

    public ContextCallback(ConnectionContext context) {
        this.context = context;
    }

    public final void onStatus(int status) {
        context.setStatus(status);
    }
}
