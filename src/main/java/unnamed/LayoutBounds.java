/*
 * Mutable holder for a rectangle's start and end coordinates plus flags.
 */
package unnamed;

public final class LayoutBounds {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public int flags;

    public LayoutBounds() {
    }
}
