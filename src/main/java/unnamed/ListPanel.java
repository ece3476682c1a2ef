/*
 * A stack of layer widgets keyed by integer index, with an optional header strip along the bottom.
 * Layers are kept in children2 in ascending index order, so they paint lowest first and the header
 * paints last. The two hashtables map indices to layers and layers to indices. setActiveIndex and
 * showChild pick the layer that gets focus and input; showChild also empties every layer above the
 * chosen one. Layers are added only through the private addChild, because the public add and
 * remove methods throw.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class ListPanel extends Widget {
    /**
     * Ordered by layer index; the position in this vector is paint order and differs from the
     * index whenever indices have gaps.
     */
    Vector children2;
    private Hashtable childByIndex;
    private Hashtable indexByChild;
    public SoftKeyScreen header;
    private Widget innerPanel;
    Widget activeChild;
    private int activeIndex;
    public Device scrollBar;
    boolean locked;
    public KeyHandler listener;

    public ListPanel() {
        this.children2 = new Vector();
        this.childByIndex = new Hashtable();
        this.indexByChild = new Hashtable();
        this.setLook(null);
        this.setStateColor(7, 16777215);
        this.innerPanel = new Widget();
        this.innerPanel.setGap(0, 0);
        // Layer 0 always exists and starts as the active layer.
        this.addChild(0, this.innerPanel);
        this.setActiveIndex(0);
    }

    // Places the widget in the layer list ordered by index, replacing any widget already at that index.
    private void addChild(int n, final Widget widget) {
        widget.setOwner(this);
        widget.parent = this;
        int height;
        if (this.header != null) {
            height = this.header.height;
        } else {
            height = 0;
        }
        if (this.header != null && !this.header.isEditing()) {
            // A header that is not in editing mode takes space at the bottom, so the layer is that
            // much shorter.
            widget.setBounds(super.posX, super.posY, super.width, super.height - height);
        } else {
            widget.setBounds(super.posX, super.posY, super.width, super.height);
        }
        for (int i = 0; i < this.children2.size() + 1; ++i) {
            if (i == this.children2.size()) {
                this.children2.addElement(widget);
                break;
            }
            final Widget widget2 = (Widget)this.children2.elementAt(i);
            final int intValue;
            // An existing layer with the same index is replaced at the same position. The old
            // layer's entry in childByIndex is overwritten by the put below.
            if ((intValue = ((Integer)this.indexByChild.get(widget2)).intValue()) == n) {
                this.indexByChild.remove(widget2);
                this.children2.setElementAt(widget, i);
                break;
            }
            // The new layer goes before the first layer with a higher index. Index 0 or below
            // never matches this, so such a layer is appended. Example: with indices 0 and 2
            // present, adding 1 is inserted at position 1.
            if (n < intValue && n > 0) {
                this.children2.insertElementAt(widget, i);
                break;
            }
        }
        this.indexByChild.put(widget, new Integer(n));
        this.childByIndex.put(new Integer(n), widget);
        super.addChildOrdered(widget, -1);
    }

    @Override
	final boolean canYieldFocus(final Widget widget) {
        // Focus may leave this panel only while it is not focused.
        return !super.focused;
    }

    public final Widget getChild(final int n, final boolean b) {
        Widget widget;
        // With b true a missing layer is created blank and added, so callers can fetch a layer by
        // index without creating it first.
        if ((widget = (Widget)this.childByIndex.get(new Integer(n))) == null && b) {
            widget = new Widget();
            widget.setLook(null);
            widget.setStateColor(7, -1);
            this.addChild(n, widget);
        }
        return widget;
    }

    @Override
	public final Widget findChildAt(final int n, final int n2) {
        // The header wins any point strictly inside its bounds, before any layer is asked.
        if (this.header != null && this.header.posX < n && this.header.posX + this.header.width > n && this.header.posY < n2 && this.header.posY + this.header.height > n2) {
            return this.header;
        }
        // With the base layer active, hits are not searched deeper; the active layer itself is
        // returned.
        if (this.activeIndex == 0) {
            return this.activeChild;
        }
        final Widget child;
        if ((child = this.activeChild.findChildAt(n, n2)) != null) {
            return child;
        }
        for (int i = 0; i < this.children2.size(); ++i) {
            if (this.activeChild == this.children2.elementAt(i)) {
                // Layers below the active one are searched from the nearest down to the bottom; if
                // none has a hit, the active layer is returned.
                for (int j = i - 1; j >= 0; --j) {
                    final Widget child2;
                    if ((child2 = ((Widget)this.children2.elementAt(j)).findChildAt(n, n2)) != null) {
                        return child2;
                    }
                }
            }
        }
        return this.activeChild;
    }

    public final int indexOfChild(final Widget widget) {
        for (int i = 0; i < this.children2.size(); ++i) {
            final Widget widget2 = (Widget)this.children2.elementAt(i);
            // Walks up the parent chain, so a widget nested deep in a layer still matches. The
            // result is the layer's position in children2, not its index, or -1.
            for (Widget owner = widget; owner != null; owner = owner.parent) {
                if (owner == widget2) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final void setActiveIndex(final int n) {
        // Moving to a higher index presses the old layer's focus chain, marking it as covered; the
        // new active chain is then released and gets focus.
        if (this.activeChild != null && n > this.activeIndex) {
            setChainEnabled(this.activeChild, true);
        }
        this.activeChild = this.getChild(n, false);
        this.activeIndex = n;
        setChainEnabled(this.activeChild, false);
        this.setFocus(this.activeChild);
    }

    // Clears every layer above the given widget and makes it the active one.
    public final void showChild(final Widget widget) {
        int n = 0;
        for (int i = 0; i < this.children2.size(); ++i) {
            final Widget widget2 = (Widget)this.children2.elementAt(i);
            // Once the target layer is found, every later layer in children2 is emptied and
            // revalidated, and the listener gets each cleared layer's index. Layers before the
            // target are left as they are.
            if (n != 0) {
                widget2.removeAll();
                widget2.revalidate();
                if (this.listener != null) {
                    this.listener.onKeyPressed((Integer)this.indexByChild.get(widget2));
                }
            }
            else {
                if (widget2 != widget) {
                    continue;
                }
                n = 1;
            }
        }
        this.setActiveIndex(((Integer)this.indexByChild.get(widget)).intValue());
        // Needs a header to be set first.
        this.header.invalidateBorder();
        this.updateScrollBar();
    }

    @Override
	public final void setBounds(final int n, final int n2, final int n3, final int n4) {
        super.setBounds(n, n2, n3, n4);
        if (this.header != null) {
            // The header is placed at the bottom at its content height; its y is relative to this
            // panel, not to n2.
            this.header.setBounds(0, n4 - this.header.getContentHeight(), n3, this.header.getContentHeight());
        }
        for (int i = 0; i < this.children2.size(); ++i) {
            final Widget widget = (Widget)this.children2.elementAt(i);
            if (this.header != null && !this.header.isEditing()) {
                final int height = this.header.height;
                widget.setBounds(n, n2, n3, n4 - height);
                if (this.listener != null) {
                    // The listener is called once per layer, each time with the active index and
                    // the height left after the header.
                    this.listener.onPointerEvent(new Integer(this.activeIndex), n, n2, n3, n4 - height);
                }
            }
            else {
                widget.setBounds(n, n2, n3, n4);
                if (this.listener != null) {
                    this.listener.onPointerEvent(new Integer(this.activeIndex), n, n2, n3, n4);
                }
            }
        }
    }

    @Override
	public final void revalidate() {
        if (this.header != null) {
            // Repeats the sizing from setBounds at the current bounds but without telling the
            // listener.
            this.header.setBounds(0, super.height - this.header.getContentHeight(), super.width, this.header.getContentHeight());
        }
        for (int i = 0; i < this.children2.size(); ++i) {
            final Widget widget = (Widget)this.children2.elementAt(i);
            if (this.header != null && !this.header.isEditing()) {
                final int height = this.header.height;
                widget.setBounds(super.posX, super.posY, super.width, super.height - height);
            }
            else {
                widget.setBounds(super.posX, super.posY, super.width, super.height);
            }
        }
        super.revalidate();
    }

    public final void setHeader(final SoftKeyScreen header) {
        this.header = header;
        // An editing header is only owned, not added as a child. Layers then keep the full height,
        // and paintFrom does not draw it.
        if (header.isEditing()) {
            header.setOwner(this);
        }
        else {
            header.setBounds(0, super.height - header.getContentHeight(), super.width, header.getContentHeight());
            super.addChildOrdered(header, -1);
        }
    }

    @Override
	protected final void paintChildren(final GraphicsWrapper graphicsWrapper) {
        this.paintFrom(graphicsWrapper, 0);
    }

    /**
     * Sums posY up the parent chain to get the widget's absolute y; posY 10 inside a parent at 20
     * gives 30.
     */
    static int totalHeight(Widget parent) {
        int n = 0;
        while (parent != null) {
            n += parent.posY;
            parent = parent.parent;
        }
        return n;
    }

    /**
     * Same as totalHeight, but for x.
     */
    static int totalWidth(Widget parent) {
        int n = 0;
        while (parent != null) {
            n += parent.posX;
            parent = parent.parent;
        }
        return n;
    }

    @Override
	protected final void paintFrom(final GraphicsWrapper graphicsWrapper, int i) {
        // Layers are painted in children2 order, so higher indices draw over lower ones.
        while (i < this.children2.size()) {
            ((Widget)this.children2.elementAt(i)).render(graphicsWrapper);
            ++i;
        }
        if (this.header != null && !this.header.isEditing()) {
            this.header.render(graphicsWrapper);
        }
    }

    public final void syncHeader() {
        if (this.header != null) {
            this.header.onFocusChanged(super.focusChild);
        }
    }

    @Override
	public final void addChildOrdered(final Widget widget, final int n) {
        // Blocks outside callers; addChild adds through super directly.
        throw new IllegalArgumentException("Do not add to panel directly");
    }

    @Override
	public final void removeChild(final Widget widget) {
        throw new IllegalArgumentException("Do not add to panel directly");
    }

    @Override
	protected final boolean moveFocus(final int n) {
        // Refusing every move keeps focus inside the active layer.
        return false;
    }

    public final void updateScrollBar() {
        if (this.scrollBar != null) {
            this.scrollBar.update();
        }
    }

    public final void invalidateBorder() {
        this.markDirty(0, 0, super.width, super.height);
    }

    /**
     * Sets the pressed state on the widget and every widget down its chain of focused children.
     */
    private static void setChainEnabled(Widget focusChild, final boolean enabled) {
        while (focusChild != null) {
            focusChild.setPressed(enabled);
            focusChild = focusChild.focusChild;
        }
    }

    static void activateChain(Widget focusChild, final boolean focused) {
        if (focused) {
            while (focusChild != null) {
                // A border is invalidated only when a widget's focused state actually changes and
                // its owner is focused. Every widget down the chain still gets onShow or onHide.
                if (!focusChild.focused && focusChild.owner != null && focusChild.owner.focused) {
                    focusChild.invalidateBorder();
                }
                focusChild.focused = true;
                focusChild.onShow();
                focusChild = focusChild.focusChild;
            }
        }
        else {
            while (focusChild != null) {
                if (focusChild.focused && focusChild.owner != null && focusChild.owner.focused) {
                    focusChild.invalidateBorder();
                }
                focusChild.focused = false;
                focusChild.onHide();
                focusChild = focusChild.focusChild;
            }
        }
    }
}
