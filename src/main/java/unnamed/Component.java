/*
 * Base node of a component tree: each node keeps its bounds, preferred size, a growable child
 * array, one focus child per level, listener tables and a shared color array. setBounds stores
 * geometry and, when the size changes, validate asks the navigator to lay out the children. A
 * child whose preferred size changes either validates its parent right away or, if the parent is
 * mid-layout, flags it to lay out again. paintTo draws border, fill, background and then the
 * visible children in array order. setFocus and moveFocus keep the focusChild chain in step with
 * ViewStack, and the static lock guards geometry, layout, focus and painting.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;

public class Component {
    /**
     * Shared default navigator for every component built with the no-argument constructor.
     */
    private static final ViewLayout defaultLook = new ItemListLayout();

    /**
     * Read once when the class initializes, so GlobalRef.instance and its config must exist before
     * any Component is touched.
     */
    public static final Object lock = GlobalRef.instance.config.lock;

    protected ItemRenderer background;
    /**
     * Color slots as used here: 0, 2 and 4 fill the focused, normal and pressed backdrop in
     * paintFocusRing, where -1 means no fill; 1, 3 and 5 are the focused, normal and pressed
     * colors set before paintBackground.
     */
    protected final int[] colors;
    protected int posX;
    protected int posY;
    public int width;
    public int height;
    /**
     * Also the minimum that computePreferredSize falls back to, 20 by 10.
     */
    protected int prefWidth = 20;
    public int prefHeight = 10;
    protected int gapY = 2;
    protected int gapX = 2;
    public Component[] children;
    public int childCount;
    public ViewStack display;
    public Component parent;
    public Component focusChild;

    public int lookIndex;
    public TextRenderer layout;
    protected ViewLayout navigator;
    /**
     * Set by addChild from its selected argument, not from the array position.
     */
    protected int index = -1;

    private boolean pressed;
    protected boolean focused;
    protected boolean focusable = true;
    /**
     * Set by requestLayout; makes each later validate recompute the preferred size from the
     * children.
     */
    protected boolean layoutPending = false;
    protected Border border;

    protected Command[] commands;
    /**
     * False until the first setBounds; until then markDirty does nothing and requestLayout skips
     * the size computation.
     */
    protected boolean laidOut;

    public Hashtable keyListeners;
    protected Hashtable pointerListeners;
    public Hashtable actionListeners;

    int contentX;
    int contentY;
    int contentWidth;
    int contentHeight;

    /**
     * Grown by markDirty; the last two take the largest width and height passed, not a far corner,
     * and paintTo clears the flag.
     */
    int dirtyMinX, dirtyMinY, dirtyMaxX, dirtyMaxY;
    boolean dirty;

    Component focusBackup = null;
    /**
     * Set by a child's setPreferredSize; makes validate lay out once more before returning.
     */
    boolean relayoutPending;
    /**
     * True while validate runs, so setPreferredSize on a child flags a relayout instead of
     * starting a nested validate.
     */
    boolean inLayout;
    int zOrder = -1;

    public Component() {
        this(defaultLook);
    }

    public Component(ViewLayout navigator) {
        // Colors and the text output come from GlobalRef, so the look and feel has to be installed
        // before the first component is built.
        if(GlobalRef.instance == null)
            throw new IllegalStateException("Set look and feel for the application first");
        colors = GlobalRef.instance.getIds();
        setLayout(GlobalRef.instance.getOutput());
        this.navigator = navigator;
    }

    final protected void markDirty(int newX, int newY, int newWidth, int newHeight) {
        // Widens the stored region to include the new one; for example, a stored min X of 0 and a
        // call with -2 give -2. The component is then queued with SceneRenderer.
        if(laidOut) {
            dirtyMinX = newX <= dirtyMinX ? newX : dirtyMinX;
            dirtyMinY = newY <= dirtyMinY ? newY : dirtyMinY;
            dirtyMaxX = newWidth >= dirtyMaxX ? newWidth : dirtyMaxX;
            dirtyMaxY = newHeight >= dirtyMaxY ? newHeight : dirtyMaxY;
            dirty = true;
            SceneRenderer.register(this);
        }
    }

    public void invalidate() {
        // Only a child that its parent does not block, on a focused display, marks anything dirty.
        if(parent != null && !parent.blocksFocus(this)) {
            if(display != null) {
                if(display.focused) {
                    int offset = 0;
                    if(border != null) offset = border.getSize();
                    // Covers the border too: with border size 3 and width 50, the region starts at
                    // -3 and is 56 wide.
                    markDirty(0 - offset, 0 - offset, width + (offset << 1), height + (offset << 1));
                }
            }
        }
    }

    public final void repaint() {
        invalidate();
        if(display != null) {
            // Dirtying alone does not notify; the display listener is told separately.
            if(display.listener != null) display.listener.onChanged();
        }
    }

    final public void setNavigator(ViewLayout navigator) {
        this.navigator = navigator;
    }

    final public void setGap(int x, int y) {
        gapX = x;
        this.gapY = y;
    }

    protected void layoutChildren(int width, int height) {
        if (navigator != null) navigator.layoutChildren(children, childCount, gapX, gapY, width, height);
    }

    final public Component getParent() {
        return parent;
    }

    public void setBounds(int newX, int newY, int newWidth, int newHeight) {
        boolean	sizeChanged = height != newHeight || width != newWidth,
                posChanged = posX != newX || posY != newY;

        //figure if anything has changed
        if (!(sizeChanged || posChanged)) return;

        synchronized(lock) {
            //mark the dirty region, depending on size
            if(laidOut) {
                //there is an old region to dirty
                if(parent != null) {
                    // Dirties the union of old and new rectangles in the parent's coordinates. Old
                    // (10,10,20,20) and new (15,5,20,20) give nx 10, ny 5, ex 35, ey 30, so the
                    // parent marks (10,5,25,25).
                    int nx = Math.min(posX, newX);
                    int ny = Math.min(posY, newY);
                    int ex = Math.max(posX+width, newX+newWidth);
                    int ey = Math.max(posY+height, newY+newHeight);

                    parent.markDirty(nx, ny, ex-nx, ey-ny);
                }
            }

            posX = newX;
            posY = newY;
            width = newWidth;
            height = newHeight;
            laidOut = true;
        }

        // A pure move keeps the children's layout; only a size change relays them out.
        if (sizeChanged) {
            onContentChanged();
            validate();
        }
    }

    final public int getBorderWidth() {
        return (border == null) ? 0 : border.getSize();
    }

    final int getBorderInset() {
        // Same value as getBorderWidth; no border gives 0.
        if (border != null) {
            return getBorderWidth();
        }
        else {
            return 0;
        }
    }

    final public void requestLayout() {
        layoutPending = true;
        if(laidOut) computePreferredSize();
    }

    protected void computePreferredSize() {
        // Takes the far right and bottom edges of the children's preferred bounds plus border and
        // gap, with 20 by 10 as the floor. A child at posX 5, prefWidth 30, border 1 and gapX 2
        // needs width 38.
        int w = 20, h = 10;
        for (int i = 0; i<childCount; i++) {
            Component child = children[i];
            int inset = child.getBorderWidth();
            w = Math.max(w, child.posX+child.prefWidth + inset + gapX);
            h = Math.max(h, child.posY+child.prefHeight + inset + gapY);
        }
        // May in turn validate or flag the parent, so size changes travel up the tree.
        setPreferredSize(w, h);
    }

    public void validate() {
        synchronized(lock) {
            // Monitors are reentrant, so the nested validate below and children calling back into
            // this lock do not deadlock.
            invalidate();
            inLayout = true;
            layoutChildren(width, height);
            if(relayoutPending) {
                relayoutPending = false;
                // One extra pass picks up preferred sizes that children changed during layout; the
                // nested call clears inLayout itself and the line after it clears it again.
                validate();
            }
            if(layoutPending) computePreferredSize();
            inLayout = false;
        }
    }

    final public int getX() {
        return posX;
    }

    public final int getY() {
        return posY;
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getPrefHeight() {
        return prefHeight;
    }

    final public int getPrefWidth() {
        return prefWidth;
    }

    public final void setFocusable(boolean focusable) {
        this.focusable = focusable;
        // The parent chooses again from its first focusable child, so focus can jump to a
        // different sibling, not only away from this one.
        if(parent != null) parent.focusFirstChild();
    }

    public void setPreferredSize(int w, int h) {
        boolean sizeChanged = w != prefWidth || h != prefHeight;
        prefWidth = w;
        prefHeight = h;
        // Nothing happens without a change or a parent. relayoutPending is set even when the
        // parent was just validated, so its next validate runs the layout twice.
        if(sizeChanged && parent != null) {
            Component p;
            if(!(p = parent).inLayout) p.validate();
            p.relayoutPending = true;
        }
    }

    public void setLayout(TextRenderer layout) {
        this.layout = layout;
    }

    public int getChildCount() {
        return childCount;
    }

    public Component[] getChildren() {
        // A new array of exactly childCount entries; changing it does not reorder the children.
        Component[] hs = new Component[childCount];
        if (children != null) System.arraycopy(children, 0, hs, 0, childCount);
        return hs;
    }

    final public Command getCommand(int type) {
        Component target = this;
        // Walks down the focus chain while the next descendant still yields a command of this
        // type, so the deepest one that has it wins over this component's own.
        while (target.focusChild != null) {
            if(target.focusChild.getCommand(type) != null) target = target.focusChild; else break;
        }

        if (target.commands != null) {
            // type 0 is the negative and 1 the positive command as stored by setCommands; any
            // other type throws once commands exists.
            if (target.commands[type] != null) {
                return target.commands[type];
            }
        }
        return null;
    }

    public void setCommands(Command negative, Command positive) {
        // Allocated on first use with room for exactly the two commands.
        if (commands == null) commands = new Command[2];
        commands[0] = negative;
        commands[1] = positive;
        if (display!=null) display.paintOverlay();
    }

    final protected void requestVisible(int scrollY, int scrollHeight) {
        if (parent != null) {
            // Sends only a vertical range; x is fixed at 0 and width at 100.
            parent.scrollRequested(this, 0, scrollY, 100, scrollHeight);
        }
    }

    public final void setBorder(Border border) {
        this.border = border;
    }

    final public void focusFirstChild() {
        // Array order decides; with no focusable child, focus is cleared.
        for (int i = 0; i < childCount; i++) {
            Component child = children[i];
            if (child.isFocusable()) {
                setFocus(child);
                return;
            }
        }
        setFocus((Component) null);
    }

    final public void focusChildAt(int index) {
        // Out-of-range or unfocusable indices are ignored without an error.
        if (index >= 0 && index < childCount && children[index].isFocusable()) setFocus(children[index]);
    }

    public final void setFocus(Component newFocused) {
        //check that we aren't getting set as our own child
        if (newFocused == this) throw new IllegalArgumentException("Trying to set focus component to this");
        synchronized(lock) {
            Component old = focusChild;
            //set the old component as unfocused if it exists
            if (focused && newFocused != null && old != newFocused && newFocused.focusable) {
                if (old != null) ViewStack.setChainShown(old, false);
                ViewStack.setChainShown(newFocused, true);
                focusChild = newFocused;
            }

            if (display != null) {
                display.paintOverlay();
            }
            focusChild = newFocused;

            // Walks to the deepest node in the focus chain; if that leaf is focused, scrolling to
            // its bounds is requested with its parent as sender.
            Component parent = focusChild;
            while (parent != null && parent.focusChild != null) parent = parent.focusChild;

            if (parent != null && parent.focused) {
                scrollRequested(parent.parent, parent.posX, parent.posY, parent.width, parent.height);
            }
        }
    }

    boolean blocksFocus(final Component child) {
        // Subclasses returning true keep that child's invalidate from marking anything dirty.
        return false;
    }

    final public boolean isFocused() {
        return focused;
    }

    final public boolean isFocusedLeaf() {
        if (focused && focusChild == null) {
            return true;
        }
        else {
            return false;
        }
    }

    final public void setParent(Component parent) {
        this.parent = parent;
    }

    public void setDisplay(ViewStack display) {
        //always recurse
        int i = 0;
        while(i < childCount) {
            if(children[i] != null) children[i].setDisplay(display);
            i++;
        }
        this.display = display;
    }

    final public ViewStack getDisplay() {
        return display;
    }

    public void addChild(Component child, int index, int selected) {
        //check that we aren't setting ourselves as our own child
        if (child == this) throw new IllegalArgumentException("Cannot add component to itself " + child);
        //set display first
        if (display != null) child.setDisplay(display);
        //if there is no focused child, set this child to be focused
        if (focusChild == null && child.isFocusable()) {
            // The first focusable child added becomes the focus child without setFocus, and its
            // chain is shown only if this node is already focused.
            focusChild = child;
            if (focused) {
                ViewStack.setChainShown(focusChild, true);
            }
        }
        //set indexes
        child.index = selected;
        child.parent = this;
        //add to child array
        if (children == null) children = new Component[4];
        childCount++;
        if (childCount >= children.length) {
            Component[] temp = new Component[children.length * 2];
            System.arraycopy(children, 0, temp, 0, childCount - 1);
            children = temp;
        }
        // Shifts the entries at and after index up by one. index must lie between 0 and the old
        // child count, or the insert fails or leaves a null gap.
        if (index != childCount-1) {
            for (int i = childCount-2; i >= index; i--) {
                children[i+1] = children[i];
            }
        }
        children[index] = child;
    }

    public void appendChild(Component child) {
        // Passes -1 as the child's index value.
        insertChild(child, -1);
    }

    public void insertChild(Component child, int selected) {
        // Always inserts at the end; selected only becomes the child's index field.
        addChild(child, childCount, selected);
    }

    public Component getFocusChild() {
        return focusChild;
    }

    public void setColor(int type, int color) {
        // Type 7 sets all three backdrop slots (0, 2, 4) and type 6 all three fill slots (1, 3,
        // 5); any other type writes that single slot and must be within the array.
        if (type == 7) {
            colors[2] = color;
            colors[4] = color;
            colors[0] = color;
        }
        else if (type == 6) {
            colors[3] = color;
            colors[5] = color;
            colors[1] = color;
        }
        else {
            colors[type] = color;
        }
    }

    public void removeChild(Component child) {
        // Removing the focus child hides its chain and leaves no focus child; no other child is
        // chosen.
        if (focusChild == child) {
            ViewStack.setChainShown(focusChild, false);
            setFocus((Component)null);
        }

        for (int i = 0; i < childCount; i++) {
            if (children[i] == child) {
                // Closes the gap and nulls the freed last slot. A child not in the array is still
                // detached below.
                System.arraycopy(children, i+1, children, i, childCount-i-1);
                children[--childCount] = null;
                break;
            }
        }
        child.parent = null;
        child.setDisplay(null);
    }

    final public void removeChildAt(int index) {
        removeChild(children[index]);
    }

    public void removeAll() {
        for (int i = 0; i < childCount; i++) {
            children[i].parent = null;
            children[i].setDisplay(null);
            children[i] = null;
        }
        childCount = 0;
        // Drops the old storage, back to the initial 4 slots.
        children = new Component[4];
        if (focusChild!=null) ViewStack.setChainShown(focusChild, false);
        focusChild = null;
    }

    final public void addPointerListener(ResponseListener pl) {
        if (pointerListeners == null) pointerListeners = new Hashtable();
        // The listener is its own key, so adding it twice keeps one entry; a null listener throws,
        // as Hashtable rejects null keys.
        pointerListeners.put(pl, pl);
    }

    public final void addKeyListener(SelectionListener kl) {
        if (keyListeners == null) keyListeners = new Hashtable();
        keyListeners.put(kl, kl);
    }

    final public void removeKeyListener(SelectionListener kl) {
        if (keyListeners != null) keyListeners.remove(kl);
    }

    public void addActionListener(CommandListener2 a) {
        if (actionListeners == null) actionListeners = new Hashtable();
        actionListeners.put(a, a);
    }

    final public void removeActionListener(CommandListener2 a) {
        if (actionListeners==null) return;
        if (actionListeners.get(a) != null) actionListeners.remove(a);
    }

    protected final void paintTo(GraphicsWrapper context) {
        synchronized(lock) {
            // The caller's clip is saved here and restored at the end, so siblings painted
            // afterwards see it unchanged.
            int minx = context.graphics.getClipX(), miny = context.graphics.getClipY(), maxw = context.graphics.getClipWidth(), maxh = context.graphics.getClipHeight();
            int offset = 0;
            if(border != null) offset = border.getSize();
            //the border must always be taken into account
            if(border != null) {
                // With a border, the origin moves to the outer corner and the border is drawn
                // around the content box, highlighted when this is the focus child of a focused
                // parent.
                context.translate(posX - offset, posY - offset);

                //get the clip rect and constrain it
                context.clipRect(0, 0, width + (offset << 1), height + (offset << 1));

                //paint the border
                border.draw(context, this, layout, parent != null && parent.focused && parent.focusChild == this, width + (offset << 1), height + (offset << 1));

                //fix the origin offset
                context.translate(offset, offset);
            }
            else context.translate(posX, posY);

            context.clipRect(0, 0, width, height);
            paintFocusRing(context);
            //paint the actual component
            if(focused) context.setColor(colors[1]);
            else if(pressed) context.setColor(colors[5]);
            else context.setColor(colors[3]);
            paintBackground(context);
            paintChildren(context);
            //restore the origin
            context.translate(-posX, -posY);

            //restore the clip and clear the dirty flag
            context.setClip(minx, miny, maxw, maxh);
            dirty = false;
        }
    }

    public void paintFocusRing(GraphicsWrapper context) {
        int c = -1;
        // Only a focused, focusable leaf uses slot 0 and only a pressed leaf uses slot 4;
        // otherwise slot 2 applies, and -1 in the chosen slot skips the fill.
        if(focused && focusChild == null && focusable && colors[0] != -1) {
            c = colors[0];
        }
        else if(pressed && focusChild == null && colors[4] != -1) {
            c = colors[4];
        }
        else if(colors[2] != -1) c = colors[2];

        // Without a background the fill is wider and taller by twice the border width; with one it
        // covers the content box only.
        if(background == null) {
            if(c != -1) {
                context.setColor(c);
                context.fillRect(0, 0, width + (getBorderWidth() << 1), height + (getBorderWidth() << 1));
            }
        }
        else {
            if(c != -1) {
                context.setColor(c);
                context.fillRect(0, 0, width, height);
            }
        }
    }

    protected void paintBackground(GraphicsWrapper context) {
        if(background != null) background.paintItem(context, layout, this);
    }

    protected void paintChildren(GraphicsWrapper context) {
        // The clip is already in this component's coordinates after paintTo's shift, so it is
        // compared with the children's positions directly.
        int maxy = context.graphics.getClipY()+context.graphics.getClipHeight(), maxx = context.graphics.getClipX()+context.graphics.getClipWidth(), miny = context.graphics.getClipY();
        // Array order is paint order, so later children appear on top.
        for (int i = 0; i < childCount; i++) {
            Component child = children[i];
            if (child.posY > maxy || child.posX > maxx || child.posY + child.height < miny || child.posX + child.width < context.graphics.getClipX()) {
                continue;
            }
            child.paintTo(context);
        }
    }

    public Component findChildAt(int screenX, int screenY) {
        // Searches from the last child so the topmost one wins, matching the paint order. Edges
        // are exclusive: a point exactly at posX does not hit.
        for (int i = childCount-1; i >= 0; i--) {
            Component child = children[i];
            if (child.posX < screenX && child.posX+child.width > screenX && child.posY < screenY && child.posY+child.height > screenY) {
                return child;
            }
        }
        return null;
    }

    boolean canAccept(final Component child, final int direction) {
        // moveFocus asks every ancestor above the moving node; a false from any of them cancels
        // the move.
        return true;
    }

    void scrollRequested(Component sender, int relX, int relY, int w, int h) {
        // Bubbles up to the root; a root without an override drops the request.
        if (parent != null) {
            parent.scrollRequested(sender, relX, relY, w, h);
        }
    }

    void setZOrder(int z) {
        this.zOrder = z;
    }

    void requestRepaint() {
        if (parent != null) parent.requestRepaint();
    }

    protected boolean onPointerPressed(CommandState e) {
        return false;
    }

    protected boolean onPointerReleased(CommandState e) {
        return false;
    }

    protected boolean onKeyPressed(Bounds e) {
        return false;
    }

    protected boolean onKeyReleased(Bounds e) {
        return false;
    }

    protected boolean onKeyRepeated(Bounds e) {
        return false;
    }

    protected void onShow() {

    }

    protected void onHide() {

    }

    protected void onContentChanged() {
        // setBounds calls this on every size change, so by default ancestors are asked to repaint.
        requestRepaint();
    }

    public boolean moveFocus(int dir) {
        Component next;
        //Move only if there is something to move to
        if (focusChild != null && navigator != null && (next = navigator.findChild(children, childCount, focusChild, dir)) != null) {
            boolean valid = true;
            Component n = parent;
            // Starts at the parent, so this node's own canAccept is not consulted.
            while (n != null) {
                if (!n.canAccept(next, dir)) {
                    valid = false;
                    break;
                }
                n = n.parent;
            }
            if (valid) {
                //start further along the chain
                Component search = next;
                // Descends through next: each level with a navigator picks the child nearest to
                // the old focused leaf, and a level without one passes to its focus child.
                while (search != null) {
                    if (search.navigator != null) {
                        int offsetX = 0, offsetY = 0, hotMask = 0;
                        Component target = focusChild;
                        while (target.focusChild != null) {
                            target = target.focusChild;
                        }
                        if (target != null) {
                            //find geometric approximation of the old focus, translated into the searched coordinate space
                            if (dir != 1 && dir != 6) {
                                offsetX = dir == 2 ? search.width - 1 : 5;
                                hotMask = dir == 2 ? 8 : 4;
                                offsetY = ViewStack.sumOffsetY(target) + target.height / 2 - ViewStack.sumOffsetY(search);
                            }
                            else {
                                offsetY = dir == 1 ? search.height - 1 : 0;
                                hotMask = dir == 1 ? 32 : 16;
                                offsetX = ViewStack.sumOffsetX(target) + target.width / 2 - ViewStack.sumOffsetX(search);
                            }
                        }

                        Component sibling = search.navigator.findSibling(search, hotMask, offsetX, offsetY);
                        if (sibling != null && sibling.focusable) {
                            search.setFocus(sibling);
                        }
                        search = sibling;
                    }
                    else search = search.focusChild;
                }
                setFocus(next);
            }
            // Returns true once a candidate is found, even when an ancestor refused it and focus
            // stayed where it was.
            return true;
        }
        return false;
    }

    final public void applyLook() {
        // lookIndex picks which GlobalRef output becomes the text layout.
        setLayout(GlobalRef.instance.getOutputAt(lookIndex));
    }

    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public final boolean isPressed() {
        return pressed;
    }

    public final TextRenderer getLayout() {
        return layout;
    }

    public boolean isFocusable() {
        return focusable;
    }
}
