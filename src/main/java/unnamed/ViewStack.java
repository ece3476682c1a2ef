/*
 * Stacks full-size layer components keyed by integer and keeps a soft-key overlay along the
 * bottom. Layers live in children2 in ascending key order, mirrored by two hashtables that map key
 * to layer and layer to key. Each layer's height is the stack's height minus the overlay's. One
 * layer is current and holds focus; selectChild empties every layer above a chosen one. Painting
 * draws the layers in list order and then the overlay, and direct inserts go to layer 0.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ViewStack extends Component {
    
    /**
     * Told through notifyListener after selectChild changes the current layer.
     */
    public PanelCanvas listener;
    
    /**
     * Layers in paint order, sorted by key; positions in this list differ from keys.
     */
    final Vector children2 = new Vector();
    
    private final Hashtable indexToChild = new Hashtable();
    
    private final Hashtable childToIndex = new Hashtable();
    
    public SoftKeyScreen overlay;
    
    private Component baseLayer;
    
    Component current;
    
    /**
     * Key of the current layer, not its position in children2.
     */
    private int currentIndex;
    
    boolean notifyPending;
    
    private Vector listeners;
    
    public ViewStack() {
        this.listeners = new Vector();
        this.setNavigator((ViewLayout)null);
        // setColor is overridden to reach layer 0, so this call already creates that layer.
        this.setColor(7, 15791352);
        this.getChild(0, true);
        this.baseLayer = new Component();
        this.baseLayer.setGap(0, 0);
        // Key 0 is already taken, so addChild swaps baseLayer into that slot in children2 and in
        // both maps.
        this.addChild(0, this.baseLayer);
        this.setCurrent(0);
    }
    
    /**
     * Adds or replaces the layer for a key, sizes it to the area above the overlay, and keeps
     * children2 sorted. With keys 0, 2 and 5 and a new key 3, the walk passes 0 and 2 and inserts
     * before 5; an existing key is replaced in place. Key 0 and negative keys are never inserted
     * before others, so when new they are appended.
     */
    private void addChild(final int key, final Component child) {
        child.setDisplay(this);
        child.parent = this;
        int overlayHeight;
        if (this.overlay != null) {
            overlayHeight = this.overlay.height;
        }
        else {
            overlayHeight = 0;
        }
        if (this.overlay != null) {
            child.setBounds(this.posX, this.posY, this.width, this.height - overlayHeight);
        }
        else {
            child.setBounds(this.posX, this.posY, this.width, this.height);
        }
        int n = 0;
        while (n < this.children2.size() + 1) {
            if (n == this.children2.size()) {
                this.children2.addElement(child);
                break;
            }
            final Component child2 = (Component)this.children2.elementAt(n);
            int intValue;
            // Every layer in children2 must have an entry in childToIndex; otherwise the cast
            // result is null and intValue throws.
            if ((intValue = ((Integer)this.childToIndex.get(child2)).intValue()) == key) {
                this.childToIndex.remove(child2);
                this.children2.setElementAt(child, n);
                break;
            }
            // layers stay sorted by key
            if (key < intValue && key > 0) {
                this.children2.insertElementAt(child, n);
                break;
            }
            ++n;
        }
        this.childToIndex.put(child, new Integer(key));
        this.indexToChild.put(new Integer(key), child);
        // The superclass insert is used because this class's insertChild redirects to layer 0.
        super.insertChild(child, -1);
    }
    
    /**
     * Returns true whenever the stack itself is not focused, whatever component is passed.
     */
    final boolean blocksFocus(final Component component) {
        if (!this.focused) {
            return true;
        }
        return false;
    }
    
    /**
     * Looks a layer up by key. With create set, a missing layer is made with no navigator and then
     * added; without it, null is returned.
     */
    public final Component getChild(final int key, final boolean create) {
        Component child;
        if ((child = (Component)this.indexToChild.get(new Integer(key))) == null && create) {
            (child = new Component()).setNavigator((ViewLayout)null);
            child.setColor(7, -1);
            this.addChild(key, child);
        }
        return child;
    }
    
    public final Component findChildAt(final int x, final int y) {
        // The overlay is chosen only for points strictly inside its bounds.
        if (this.overlay != null && this.overlay.posX < x && this.overlay.posX + this.overlay.width > x && this.overlay.posY < y && this.overlay.posY + this.overlay.height > y) {
            return this.overlay;
        }
        // With key 0 current, the current layer answers without a hit test.
        if (this.currentIndex == 0) {
            return this.current;
        }
        Component child;
        if ((child = this.current.findChildAt(x, y)) != null) {
            return child;
        }
        // Only layers before the current one in children2, which have lower keys, are tried; the
        // current layer is the final fallback.
        for (int n = 0; n < this.children2.size(); ++n) {
            if (this.current == this.children2.elementAt(n)) {
                // search the layers below the current one, nearest first
                for (int below = n - 1; below >= 0; --below) {
                    Component child2;
                    if ((child2 = ((Component)this.children2.elementAt(below)).findChildAt(x, y)) != null) {
                        return child2;
                    }
                }
            }
        }
        return this.current;
    }
    
    /**
     * Returns the children2 position, not the key, of the layer that contains the component, found
     * by walking up its parents; returns -1 if none does.
     */
    public final int indexOf(final Component component) {
        for (int i = 0; i < this.children2.size(); ++i) {
            final Component child = (Component)this.children2.elementAt(i);
            for (Component node = component; node != null; node = node.parent) {
                if (node == child) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Moving to a higher key marks the old layer's focus chain pressed, before the new layer's
     * chain is unpressed and focused. A key with no layer gives a null current.
     */
    public final void setCurrent(final int index) {
        if (this.current != null && index > this.currentIndex) {
            setChainPressed(this.current, true);
        }
        this.current = this.getChild(index, false);
        this.currentIndex = index;
        setChainPressed(this.current, false);
        this.setFocus(this.current);
    }
    
    public final void addListener(final SelectionListener2 selectionListener2) {
        if (!this.listeners.contains(selectionListener2)) {
            this.listeners.addElement(selectionListener2);
        }
    }
    
    public final void removeListener(final SelectionListener2 selectionListener2) {
        this.listeners.removeElement(selectionListener2);
    }
    
    /**
     * Every layer after the target in children2 is emptied and reported by its key to each
     * listener's onSelect, and then the target becomes current. The target must be in
     * childToIndex, or intValue throws.
     */
    public final void selectChild(final Component target) {
        int found = 0;
        for (int n = 0; n < this.children2.size(); ++n) {
            final Component child = (Component)this.children2.elementAt(n);
            if (found != 0) {
                // clear every layer above the selected one
                child.removeAll();
                child.validate();
                if (!this.listeners.isEmpty()) {
                    final Enumeration elements = this.listeners.elements();
                    while (elements.hasMoreElements()) {
                        ((SelectionListener2)elements.nextElement()).onSelect((Integer)this.childToIndex.get(child));
                    }
                }
            }
            else if (child == target) {
                found = 1;
            }
        }
        this.setCurrent(((Integer)this.childToIndex.get(target)).intValue());
        if (this.overlay != null) {
            this.overlay.invalidate();
        }
        this.notifyListener();
    }
    
    /**
     * The overlay is pinned to the bottom at its preferred height, and each layer fills the rest.
     * Listeners get onEvent once per layer, so with three layers each listener hears three
     * identical calls.
     */
    public final void setBounds(final int x, final int y, final int w, final int h) {
        super.setBounds(x, y, w, h);
        if (this.overlay != null) {
            this.overlay.setBounds(0, h - this.overlay.getPrefHeight(), w, this.overlay.getPrefHeight());
        }
        for (int n = 0; n < this.children2.size(); ++n) {
            final Component child = (Component)this.children2.elementAt(n);
            int overlayHeight = 0;
            if (this.overlay != null) {
                overlayHeight = this.overlay.height;
            }
            child.setBounds(x, y, w, h - overlayHeight);
            if (!this.listeners.isEmpty()) {
                final Enumeration elements = this.listeners.elements();
                while (elements.hasMoreElements()) {
                    ((SelectionListener2)elements.nextElement()).onEvent(this.currentIndex, w, h - overlayHeight);
                }
            }
        }
    }
    
    /**
     * Same layout as setBounds, but each layer is validated before it is resized, and listeners
     * are not told.
     */
    public final void validate() {
        if (this.overlay != null) {
            this.overlay.setBounds(0, this.height - this.overlay.getPrefHeight(), this.width, this.overlay.getPrefHeight());
        }
        for (int n = 0; n < this.children2.size(); ++n) {
            final Component child = (Component)this.children2.elementAt(n);
            int overlayHeight = 0;
            if (this.overlay != null) {
                overlayHeight = this.overlay.height;
            }
            child.validate();
            child.setBounds(this.posX, this.posY, this.width, this.height - overlayHeight);
        }
        super.validate();
    }
    
    /**
     * Existing layers keep their size until the next setBounds or validate subtracts the overlay
     * height.
     */
    public final void setOverlay(final SoftKeyScreen overlay) {
        this.overlay = overlay;
        overlay.setBounds(0, this.height - overlay.getPrefHeight(), this.width, overlay.getPrefHeight());
        super.insertChild(overlay, -1);
    }
    
    protected final void paintChildren(final GraphicsWrapper graphicsWrapper) {
        this.paintChildrenFrom(graphicsWrapper, 0);
    }
    
    /**
     * Sums posY up the parent chain to get an absolute y; sumOffsetX does the same for x.
     */
    static int sumOffsetY(final Component component) {
        int n = 0;
        for (Component node = component; node != null; node = node.parent) {
            n += node.posY;
        }
        return n;
    }
    
    static int sumOffsetX(final Component component) {
        int n = 0;
        for (Component node = component; node != null; node = node.parent) {
            n += node.posX;
        }
        return n;
    }
    
    /**
     * Paints layers from position n upward, so later, higher-keyed layers cover earlier ones, and
     * then the overlay if one is set.
     */
    protected final void paintChildrenFrom(final GraphicsWrapper graphicsWrapper, int n) {
        while (n < this.children2.size()) {
            ((Component)this.children2.elementAt(n)).paintTo(graphicsWrapper);
            ++n;
        }
        if (this.overlay != null) {
            this.overlay.paintTo(graphicsWrapper);
        }
    }
    
    public void setColor(final int n, final int n2) {
        this.getChild(0, true).setColor(n, n2);
    }
    
    public final void paintOverlay() {
        if (this.overlay != null) {
            this.overlay.onChildChanged(super.focusChild);
        }
    }
    
    /**
     * Components added straight to the stack land in layer 0, while removing one directly is
     * refused with an exception.
     */
    public void insertChild(final Component component, final int n) {
        this.getChild(0, true).insertChild(component, n);
    }
    
    public void removeChild(final Component component) {
        throw new IllegalArgumentException("Do not add to panel directly");
    }
    
    public final boolean moveFocus(final int n) {
        return false;
    }
    
    public final void notifyListener() {
        if (this.listener != null) {
            this.listener.onChanged();
        }
    }
    
    public final void invalidate() {
        this.markDirty(0, 0, this.width, this.height);
    }
    
    /**
     * Walks down the focusChild chain from the component and sets each node's pressed state.
     */
    private static void setChainPressed(final Component component, final boolean b) {
        for (Component node = component; node != null; node = node.focusChild) {
            node.setPressed(b);
        }
    }
    
    /**
     * Showing walks down the focusChild chain only while nodes are focusable and marks them
     * focused; hiding walks the whole chain. A node is invalidated only when its focused state
     * flips while its display is focused.
     */
    static void setChainShown(final Component component, final boolean b) {
        Component node = component;
        if (b) {
            for (; node != null && node.isFocusable(); node = node.focusChild) {
                if (!node.focused && node.display != null && node.display.focused) {
                    node.invalidate();
                }
                node.focused = true;
                node.onShow();
            }
        }
        else {
            for (; node != null; node = node.focusChild) {
                if (node.focused && node.display != null && node.display.focused) {
                    node.invalidate();
                }
                node.focused = false;
                node.onHide();
            }
        }
    }
}
