/*
 * A panel that keeps every child in its own vector but shows only the contact items whose primary
 * text contains the current filter, ignoring case. Adding and removing children update that full
 * list first and then the visible panel. setFilter rebuilds the visible children from the full
 * list.
 */
package unnamed;

import java.util.Vector;

public final class FilteredList extends ItemPanel {
    private final Vector items = new Vector();
    private String filter;

    public FilteredList(ScrollingLabel label, String title) {
        super(label, title);
    }

    /**
     * The filter must not be null. It is lower-cased once here so matching compares lower-case
     * text with a lower-case filter.
     */
    public final void setFilter(String string) {
        this.filter = string.toLowerCase();
        super.removeAll();

        Component component;
        for (int i = 0; i < this.items.size(); i++) {
            if (matches(component = (Component) this.items.elementAt(i), this.filter)) {
                super.appendChild(component);
            }
        }

        // Selection is cleared because the previously selected child may now be hidden.
        removeSelected();
        validate();
    }

    /**
     * Only ContactListItem children can match. With a null filter every contact item matches;
     * filter "an" matches "Dana".
     */
    private static boolean matches(Component component, String filter) {
        if (component instanceof ContactListItem) {
            String text;
            ContactListItem item;
            if (!((text = (item = (ContactListItem)component).getPrimaryText().toLowerCase()) != null & filter != null) || text.indexOf(filter) != -1) {
                return true;
            }
        }
        return false;
    }

    public final void addChild(final Component component, int index, int mode) {
        // A child already in the full list is not inserted a second time.
        if (!(this.items.contains(component))) {
            this.items.insertElementAt(component, index);
        }

        if (matches(component, this.filter)) {
            super.addChild(component, index, mode);
        }
    }

    public final void removeChild(final Component component) {
        this.items.removeElement(component);
        super.removeChild(component);
    }

    public final void removeAll() {
        this.items.removeAllElements();
        super.removeAll();
    }

    protected final void paintBackground(GraphicsWrapper g) {
        super.paintBackground(g);
    }
}
