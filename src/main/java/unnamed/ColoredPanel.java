/*
 * Container with zero gaps and a fixed colour set at construction.
 */
package unnamed;

public final class ColoredPanel extends ComponentContainer {
    public ColoredPanel() {
        this.setGap(0, 0);
        this.setColor(7, 15791352);
    }
}
