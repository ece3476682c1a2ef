/*
 * Holds one AppHost reference, fixed at construction.
 */
package unnamed;

public final class ScreenHolder {

    public final AppHost screen;

    public ScreenHolder(final AppHost screen) {
        this.screen = screen;
    }

}
