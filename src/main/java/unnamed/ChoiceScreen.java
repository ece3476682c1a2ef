/*
 * Shows one PathEntry field that holds the current choice, and builds a list of PathEntry rows,
 * one for each key of an OrderedMap passed to setItems. When an item event arrives, the focused
 * row's text is copied into the field and passed to the GroupListScreen's showGroup. onShow4
 * resets the field to the first key, or to empty text when there are no keys.
 */
package unnamed;

import java.util.Enumeration;

public final class ChoiceScreen extends BaseScreen implements ItemListener3
{
    private final GroupListScreen listener;
    String[] items;
    private String[] lastItems;
    final PathEntry listField;
    private final Component root;
    
    public ChoiceScreen(final GroupListScreen listener) {
        super(true);
        this.listener = listener;
        this.root = new Component();
        this.listField = new PathEntry("", 4);
        this.navigator2 = this;
        this.listField.setBorder(new BorderPainter2());
        this.setContent(this.listField);
    }
    
    public final void onItemEvent(final Component component) {
        // The focused child of the event's component is taken as the chosen row; its text becomes
        // both the field text and the group to show.
        final String s = (String)((PathEntry)component.getFocusChild()).text;
        this.listField.setText(s);
        this.listener.showGroup(s);
    }
    
    public final void onShow4() {
        if (this.items != null && this.items.length > 0) {
            this.listField.setText(this.items[0]);
        }
        else {
            this.listField.setText("");
        }
        this.validate();
    }
    
    public final void setItems(final OrderedMap orderedMap) {
        // The array is sized from the map's size and filled in the order that keys() enumerates
        // the keys.
        this.items = new String[orderedMap.map.size()];
        final Enumeration keys = orderedMap.keys();
        int index = 0;
        while (keys.hasMoreElements()) {
            this.items[index++] = (String)keys.nextElement();
        }
    }
    
    public final Component createContent() {
        // Compares array identity, not contents. Rows are rebuilt only after setItems has
        // installed a new array, so repeated calls reuse the same children. While items is still
        // null, both fields are null and the empty root is returned.
        if (this.lastItems != this.items) {
            this.root.removeAll();
            this.lastItems = this.items;
            for (int i = 0; i < this.lastItems.length; ++i) {
                this.root.appendChild(new PathEntry(this.lastItems[i], 4));
            }
            this.root.requestLayout();
            this.root.validate();
        }
        return this.root;
    }
}
