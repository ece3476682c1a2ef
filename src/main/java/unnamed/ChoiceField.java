package unnamed;

/**
 * Drop-down field of this widget set: it shows the selected entry, and opens the list of its
 * entries (items) in a popup through BaseScreen. editor is the field's own row, its text the
 * selected value; selectedItem is the selected entry of items.
 */
public class ChoiceField extends BaseScreen implements ItemListener3 {
    /** The entries, PathEntry rows, shown in the popup. */
    public final Component items = new Component();
    public final PathEntry editor;
    public Component selectedItem;
    /** Told when the user picks an entry. */
    public ItemListener3 listener;

    public ChoiceField() {
        this(null, new Object[0], 0);
    }

    public ChoiceField(String title, Object[] values) {
        this(title, values, 0);
    }

    public ChoiceField(Object[] values, int selected) {
        this(null, values, selected);
    }

    private ChoiceField(String title, Object[] values, int selected) {
        super(true);
        navigator2 = this;
        editor = new PathEntry("", 4);
        editor.setBorder(new BorderPainter2());
        if (title != null) {
            PathEntry label = new PathEntry(title);
            label.setFocusable(false);
            setContent(label);
        }
        setContent(editor);
        for (int i = 0; i < values.length; i++) {
            appendChild(new PathEntry(values[i], 4));
        }
        if (values.length > 0) {
            setSelectedIndex(selected);
        }
    }

    /** Replaces the entries with the given values and selects one. */
    public final void populate(Object[] values, int selected) {
        items.removeAll();
        selectedItem = null;
        for (int i = 0; i < values.length; i++) {
            appendChild(new PathEntry(values[i], 4));
        }
        setSelectedIndex(selected);
    }

    /** Adds an entry to the list; the first one added is selected. */
    public void appendChild(Component entry) {
        items.appendChild(entry);
        if (selectedItem == null) {
            select(entry);
        }
    }

    public void removeChild(Component entry) {
        items.removeChild(entry);
        if (selectedItem == entry) {
            select(items.getChildCount() > 0 ? items.getChildren()[0] : null);
        }
    }

    public final int getSelectedIndex() {
        Component[] all = items.getChildren();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (all[i] == selectedItem) {
                return i;
            }
        }
        return -1;
    }

    public final void setSelectedIndex(int index) {
        if (index >= 0 && index < items.getChildCount()) {
            select(items.getChildren()[index]);
        }
    }

    /** Selects the entry that is value, or whose value reads the same (a status by its label). */
    public final void removeByValue(Object value) {
        Component[] all = items.getChildren();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (all[i] == value || (all[i] instanceof PathEntry && value != null
                    && value.toString().equals(String.valueOf(((PathEntry) all[i]).text)))) {
                select(all[i]);
                return;
            }
        }
    }

    private void select(Component entry) {
        selectedItem = entry;
        editor.setText(entry instanceof PathEntry ? ((PathEntry) entry).text : entry == null ? "" : entry.toString());
        editor.invalidate();
    }

    public final void updateLayout() {
        items.requestLayout();
        requestLayout();
        invalidate();
    }

    /** The popup shows the entries with the selected one focused. */
    public Component createContent() {
        if (selectedItem != null) {
            items.setFocus(selectedItem);
        }
        items.requestLayout();
        items.validate();
        return items;
    }

    /** The user picked the focused entry of the popup. */
    public void onItemEvent(Component list) {
        if (list != items) {
            return;
        }
        Component picked = list.getFocusChild();
        if (picked != null) {
            select(picked);
        }
        if (listener != null) {
            listener.onItemEvent(this);
        }
    }
}
