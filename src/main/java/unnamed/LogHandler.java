package unnamed;

/**
 * Shows the errors that the client reports, with a title, to the user.
 */
public interface LogHandler {
    void show(String title, String message);
}
