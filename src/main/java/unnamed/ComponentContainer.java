/*
 * A Component base with two child helpers. appendChild2 only removes the given child. replaceChild
 * inserts a new component right after an existing one.
 */
package unnamed;

public abstract class ComponentContainer extends Component {

    public void appendChild2(final Component c) {
        removeChild(c);
    }

    public void replaceChild(final Component c1, final ExpandableItem c2) {
        int offset = -1;
        for (int i = 0; i < childCount; i++) {
            if (children[i].equals(c2)) {
                offset = i;
                break;
            }
        }
        // The match uses equals. If c2 is not a child, nothing is inserted or validated. c2 itself
        // is never removed.
        if (offset >= 0) {
            // add new child after the given one
            addChild(c1, offset + 1, -1);

            // layout
            validate();
        }
    }
}
