package unnamed;

/**
 * The answer to the sign-out question: yes ends the session (the client says goodbye to the
 * server) and brings the sign-in screen.
 */
final class SignOutHandler implements BooleanListener {
    private final AppController app;

    SignOutHandler(AppController app) {
        this.app = app;
    }

    public final void onResult(boolean value) {
        if (value) {
            SessionManager.getInstance().disconnect(0);
            app.showUserPanel();
        }
    }
}
