/*
 * Keeps a single final reference to the main controller so it can be passed around.
 */
package unnamed;

public final class AppHolder {
    public final MainController app;

    public AppHolder(final MainController app) {
        this.app = app;
    }
}
