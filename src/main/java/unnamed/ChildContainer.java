/*
 * Widget base class with one helper that inserts a child right after the first entry in children
 * equal to the given group; nothing is inserted when none matches.
 */
package unnamed;

public abstract class ChildContainer extends Widget {

    public final void removeChild(Widget child, CollapsibleGroup type) {
        int index = -1;
        for (int i = 0; i < children.length; i++) {
            if (children[i].equals(type)) {
                index = i;
                break;
            }
        }
        if (index >= 0)
            insertChild(child, index + 1, -1);
    }

}
