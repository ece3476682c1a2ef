/*
 * Abstract base for items with a size, a style and change listeners. setWidth, setHeight and
 * setStyle each store their value and then call notifyListeners, which tells every listener in the
 * lazily created list and then the single parentListener. addListener skips a listener that is
 * already present.
 */
package unnamed;

import java.util.Vector;

public abstract class FormItem implements StatusConstants, GroupRoles {
    public Geolocation style = null;
    public int width;
    public int height;
    public boolean hidden;
    public FormItemListener parentListener;
    /**
     * Stays null until the first addListener call, which is why removeListener and notifyListeners
     * both check for null.
     */
    private Vector listeners;

    public abstract boolean isEnabled();

    public abstract boolean isVisible();

    public abstract boolean isFocusable();

    public abstract String getTitle();

    public abstract String getText();

    public final void setWidth(int width) {
        this.width = width;
        notifyListeners();
    }

    public final void addListener(FormItemListener listener) {
        if (this.listeners == null) {
            this.listeners = new Vector();
        }

        if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public abstract ChatItem createLayout();

    public final void removeListener(FormItemListener listener) {
        if (this.listeners != null) {
            this.listeners.removeElement(listener);
        }
    }

    /**
     * Adds one to height directly, so no listener is told, unlike with setHeight.
     */
    public final void incrementChangeCount() {
        this.height += 1;
    }

    public final void setStyle(Geolocation style) {
        this.style = style;
        notifyListeners();
    }

    public abstract int getLength();

    public final void setHeight(int height) {
        this.height = height;
        notifyListeners();
    }

    public abstract long getTimestamp();

    public final void notifyListeners() {
        if (this.listeners != null) {
            // Walks from the last index down, so the newest listener is called first;
            // parentListener is not in this list and is told last.
            for (int i = this.listeners.size() - 1; i >= 0; i--) {
                ((FormItemListener) this.listeners.elementAt(i)).onItemChanged(this);
            }
        }

        if (this.parentListener != null) {
            this.parentListener.onItemChanged(this);
        }
    }

    /**
     * hidden is only a snapshot of isVisible and goes stale until this is called again.
     */
    public final void updateHidden() {
        this.hidden = (!isVisible());
    }

    public abstract int compare(FormItem other);
}
