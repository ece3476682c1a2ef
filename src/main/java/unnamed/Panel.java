package unnamed;

/**
 * A screen of the root build on the shared canvas: a view stack with the few calls of the root
 * build's own panel that the view stack has no counterpart for.
 */
public class Panel extends ViewStack {

    /** Whether this panel is the one the canvas shows, and the canvas is on the display. */
    public final boolean isShown() {
        return listener != null && listener.getCurrentPanel() == this && listener.isShown();
    }

    /** The panel leaves its canvas; it is added again when it is shown next. */
    public final void unbind() {
        if (listener != null) {
            listener.removePanel(this);
        }
    }

    /** Drops the content of the base layer, which the subclass builds again. */
    public void dispose() {
        getChild(0, true).removeAll();
    }

    /** Lays the panel out again, after its fonts or sizes changed. */
    public void refresh() {
        validate();
    }
}
