/*
 * Places this bordered component as a layer inside the child that the panel returns for the delay
 * key, converting a parent-relative position into absolute coordinates. layoutChild adds the
 * component to that child only once, optionally gives it focus, and then lays the child out.
 * detach removes it again. onResized and the clip option keep the component from running past the
 * bottom of that child.
 */
package unnamed;

public final class MenuItem extends Component {
    private int delay = 100, viewportHeight;
    private boolean attached, clipToBounds;

    public MenuItem(boolean clip) {
        clipToBounds = clip;
        setContainer(container);
        delay = 100;
        BorderPainter painter = new BorderPainter();
        painter.border = new RoundedBorder(1, 0, 0);
        setBorder(painter);
    }

    /**
     * A provisional height of 10 is set before revalidate so that prefHeight is computed for the
     * given width. That preferred height is then used for the real placement.
     */
    public final void layoutAt(Panel panel, Component parent, int localX, int localY, int width) {
        setBounds(localX, localY, width, 10);
        revalidate();
        layoutChild(panel, parent, localX, localY, width, prefHeight, false);
    }

    public final void layoutChild(Panel panel, Component parent, int localX, int localY, int width, int height, boolean captureFocus) {
        // Adds the offsets of the parent and every ancestor to get an absolute position.
        int parentScreenX = parent.getX() + localX;
        int parentScreenY = parent.getY() + localY;
        Component ancestor = parent.getParent();
        while (ancestor != null) {
            parentScreenX += ancestor.getX();
            parentScreenY += ancestor.getY();
            ancestor = ancestor.getParent();
        }
        Component dropdownTarget = panel.getOrCreateChild(delay, true);
        viewportHeight = dropdownTarget.getHeight();
        if (clipToBounds) {
            // Moves the component up by however much it would overflow the viewport. For example,
            // with y 180, height 30, border 2 and viewport 200, it overflows by 12, so y becomes
            // 168.
            setBounds(parentScreenX, parentScreenY - Math.max(0, parentScreenY + height + getBorderSize() - viewportHeight), width, height);
        } else {
            setBounds(parentScreenX, parentScreenY, width, height);
        }
        // The attached flag prevents inserting the same component twice when layout is repeated.
        if (!attached) {
            attached = true;
            dropdownTarget.insertChild(this, -1);
        }
        if (captureFocus) {
            dropdownTarget.setFocusOwner(this);
            panel.setCurrentIndex(delay);
        }
        dropdownTarget.doLayout();
        repaintBorder();
    }

    protected final void onResized() {
        if (clipToBounds) {
            // When the preferred height no longer fits below y, the component is pinned 2 pixels
            // above the viewport bottom.
            if (y + prefHeight > viewportHeight) {
                int clippedY = viewportHeight - prefHeight - 2;
                setBounds(x, clippedY, width, height);
            }
        }
    }

    public final void detach() {
        if (attached) {
            attached = false;
            // Looks up the same child by the delay key, so detach mirrors the insertion done in
            // layoutChild.
            Component dropdownTarget = container.getOrCreateChild(delay, true);
            dropdownTarget.removeChild(this);
            dropdownTarget.doLayout();
        }
    }
}
