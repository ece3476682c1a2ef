/*
 * Positions a container's first count children in a rectangle and chooses which component focus
 * moves to in a given direction.
 */
package unnamed;

public interface LayoutManager
{
    void layoutChildren(final Component[] children, final int count, final int left, final int top, final int width, final int height);
    
    Component findChild(final Component[] children, final int count, final Component current, final int direction);
    
    Component nextChild(final Component current, final int direction, final int offsetX, final int offsetY);
    
    Component parentChild(final Component component, final int direction);
}
