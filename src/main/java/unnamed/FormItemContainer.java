package unnamed;

/**
 * Popup box of this widget set: it is laid out over another component and shown on the popup
 * layer (100) of the view stack until it is detached.
 */
public class FormItemContainer extends Component {
    private static final int LAYER = 100;
    private ViewStack stack;
    private boolean attached;

    public FormItemContainer() {
        // An opaque box, so the view beneath does not show through.
        setColor(7, 0xF0F4F8);
    }

    /**
     * Places the box at (x, y) relative to anchor, converted to screen coordinates, with the given
     * size, moved up as far as its bottom would pass the stack's view (a drop-down list below a
     * field at the foot of the screen shows whole), puts it on the popup layer and gives it the
     * focus.
     */
    public final void layoutInside(ViewStack stack, Component anchor, int x, int y, int width, int height) {
        this.stack = stack;
        int screenX = x + anchor.getX();
        int screenY = y + anchor.getY();
        for (Component c = anchor.getParent(); c != null; c = c.getParent()) {
            screenX += c.getX();
            screenY += c.getY();
        }
        screenY -= Math.max(0, screenY + height + getBorderWidth() - stack.getChild(0, false).getHeight2());
        setBounds(screenX, screenY, width, height);
        Component layer = stack.getChild(LAYER, true);
        if (!attached) {
            attached = true;
            layer.insertChild(this, -1);
        }
        layer.setFocus(this);
        stack.setCurrent(LAYER);
        layer.validate();
        invalidate();
    }

    /** Takes the box off the popup layer; the base view gets the focus back. */
    public final void detach() {
        if (attached && stack != null) {
            attached = false;
            Component layer = stack.getChild(LAYER, false);
            if (layer != null) {
                layer.removeChild(this);
                if (layer.getChildCount() == 0) {
                    stack.setCurrent(0);
                }
                layer.validate();
            }
            stack.invalidate();
        }
    }
}
