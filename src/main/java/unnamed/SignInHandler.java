package unnamed;

/**
 * Moves between the sign-in screen and the contact screen as the session signs in, is refused or
 * ends.
 */
public final class SignInHandler {
    private final ClientController app;
    private final PanelCanvas canvas;

    public SignInHandler(ClientController app, PanelCanvas canvas) {
        this.app = app;
        this.canvas = canvas;
    }

    public final void onSignedIn() {
        app.showContacts();
        canvas.show();
    }

    /** The server's reason is shown over the sign-in screen, which stays. */
    public final void onRefused(String reason) {
        app.showSignIn(reason);
    }

    public final void onSignedOut() {
        app.showSignIn(null);
    }
}
