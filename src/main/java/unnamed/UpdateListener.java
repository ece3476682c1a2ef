package unnamed;

/**
 * The answer to the new-version alert: yes opens the update link the server gave and leaves the
 * application.
 */
final class UpdateListener implements BooleanListener {
    private final AppController app;

    UpdateListener(AppController app) {
        this.app = app;
    }

    public final void onResult(boolean value) {
        if (value) {
            app.openUrl(app.brandName, true);
        }
    }
}
