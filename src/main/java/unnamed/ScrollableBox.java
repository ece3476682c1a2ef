/*
 * Places this widget in the panel held at slot 100 and turns parent-relative coordinates into
 * absolute ones. The attached flag pairs adding with detach, and the cached containerHeight lets a
 * vertical box stay above the panel's bottom.
 */
package unnamed;

public final class ScrollableBox extends Widget
{
    private int slot;
    private int containerHeight;
    private boolean vertical;
    private boolean attached;

    public ScrollableBox(boolean move)
    {
        slot = 100;
        vertical = move;
        attachTo(host);
        slot = 100;
        BorderPainter painter = new BorderPainter();
        painter.child = new BorderPainter2(1, 0, 0);
        setBorder(painter);
    }

    public final void layoutIn(PanelContainer panels, Widget parent, int x, int y, int width, boolean focus)
    {
        // The height of 10 is provisional: revalidate computes prefHeight, which becomes the real
        // height in layoutChildren.
        setBounds(x, y, width, 10);
        revalidate();
        layoutChildren(panels, parent, x, y, width, super.prefHeight, focus);
    }

    public final void layoutChildren(PanelContainer panels, Widget parent, int x, int y, int w, int h, boolean focus)
    {
        // Sums positions up the ancestor chain, e.g. x=3 in a parent at 5 whose own parent sits at
        // 0 gives absX 8.
        int absX = parent.getX() + x;
        int absY = parent.getY() + y;
        parent = parent.getParent();

        while (parent != null) {
            absX += parent.getX();
            absY += parent.getY();
            parent = parent.getParent();
        }

        Widget panel = panels.getPanel(slot, true);

        containerHeight = panel.getHeight();
        if (vertical) {
            // Shifts up by any overflow: absY 200, h 60, border 2 and container 240 give overflow
            // 22 and y 178; with no overflow absY is kept.
            setBounds(absX, absY - Math.max(0, absY + h + getBorderWidth() - containerHeight), w, h);
        } else {
            setBounds(absX, absY, w, h);
        }

        if (!attached) {
            attached = true;
            panel.addChildAt(this, -1);
        }

        if (focus) {
            panel.setFocus(this);
            panels.selectPanel(slot);
        }

        panel.validate();
        repaintBorder();
    }

    protected final void onLayoutChanged()
    {
        if (vertical && posY + super.prefHeight > containerHeight) {
            // Keeps a 2-pixel gap: container 240 and prefHeight 60 give y 178.
            int newY = containerHeight - super.prefHeight - 2;
            setBounds(posX, newY, width, height);
        }
    }

    public final void detach()
    {
        if (attached) {
            attached = false;
            Widget panel = host.getPanel(slot, true);
            panel.removeChild(this);
            panel.validate();
        }
    }
}
