/*
 * Toggles the active flag on a key press or on an input event of type 8. On each toggle it passes
 * every child recorded by addChild2 to the target container, calling detach when the flag becomes
 * true and removeChild otherwise, then revalidates target and repaints.
 */
package unnamed;

import java.util.Vector;

public abstract class CollapsibleGroup extends Widget {
    /**
     * Must be set before the first toggle, because both handlers dereference it.
     */
    public ChildContainer target;
    protected boolean active;
    private Vector children3;

    public CollapsibleGroup() {
        this.active = false;
        this.children3 = new Vector();
    }

    public final boolean isActive() {
        return this.active;
    }

    protected final boolean handleKeyDown(Bounds scancode) {
        this.active = !this.active;
        for (int i = 0; i < this.children3.size(); i++) {
            Widget child = (Widget) this.children3.elementAt(i);
            if (this.active) {
                this.target.detach(child);
            } else {
                this.target.removeChild(child, this);
            }
        }
        this.target.revalidate();
        repaint();
        return true;
    }

    protected final boolean handleInput(InputEvent input) {
        if (input.type != 8) {
            return false;
        }
        this.active = !this.active;
        for (int i = 0; i < this.children3.size(); i++) {
            Widget child = (Widget) this.children3.elementAt(i);
            if (this.active) {
                this.target.detach(child);
            } else {
                this.target.removeChild(child, this);
            }
        }
        this.target.revalidate();
        repaint();
        return true;
    }

    /**
     * Only records the child; target sees it at the next toggle.
     */
    public final void addChild2(Widget child) {
        this.children3.addElement(child);
    }
}
