/*
 * A component that shows or hides a list of extra components in its host screen whenever it
 * receives an event of type 8. Components given to addChild are only recorded. On expand, each one
 * is inserted after this container's slot in the host; on collapse, each one is removed. The host
 * is then laid out again and everything is repainted.
 */
package unnamed;

import java.util.Vector;

public abstract class ToggleContainer extends Component {
    public AbstractScreen host;
    protected boolean collapsed = false;
    private Vector toggledChildren = new Vector();

    protected final boolean handleKey(Event event) {
        // Returns true to mark type-8 events as consumed; every other type returns false without
        // changing any state.
        if (event.type == 8) {
            collapsed = !collapsed;
            for (int i = 0; i < toggledChildren.size(); i++) {
                int index;
                if (!collapsed) {
                    index = -1;
                    AbstractScreen screen = host;
                    ToggleContainer self = this;
                    // Finds this container's position in the host, so toggled children are placed
                    // directly after it.
                    for (int j = 0; j < screen.children.length; j++) {
                        if (screen.children[j].equals(self)) {
                            index = j;
                            break;
                        }
                    }
                    // If this container is not among the host's children, nothing is inserted,
                    // though the collapsed flag has still flipped.
                    if (index >= 0) {
                        host.addChild((Component) toggledChildren.elementAt(i), index + 1, -1);
                    }
                } else {
                    host.removeChild((Component) toggledChildren.elementAt(i));
                } 
            }
            host.doLayout();
            repaintAll();
            return true;
        } 
        return false;
    }

    /**
     * Only records the child; it reaches the host the next time the container expands.
     */
    public final void addChild(Component child) {
        toggledChildren.addElement(child);
    }
}
