/*
 * Base for tasks exposing a label and data, with a lazily created listener list that fireStart,
 * fireError and fireEnd walk to call onSuccess, onError and onCancel.
 */
package unnamed;

import java.util.Vector;

public abstract class RecordTask {
    public Vector listeners;

    public abstract String getLabel();

    public abstract byte[] getData();

    public final Vector getListeners() {
        if (this.listeners == null) {
            this.listeners = new Vector();
        }
        return this.listeners;
    }

    /**
     * Duplicates, as judged by Vector.contains, are ignored, so each listener is called once per
     * event.
     */
    public final void addListener(ResultListener resultListener) {
        if (!this.getListeners().contains(resultListener)) {
            this.getListeners().addElement(resultListener);
        }
    }

    public final void removeListener(ResultListener resultListener) {
        this.getListeners().removeElement(resultListener);
    }

    public final void fireStart() {
        // The size is re-read on each pass, so a listener added during dispatch is also called.
        for (int i = 0; i < this.getListeners().size(); ++i) {
            ((ResultListener)this.getListeners().elementAt(i)).onSuccess();
        }
    }

    public void fireError(Throwable throwable) {
        for (int i = 0; i < this.getListeners().size(); ++i) {
            ((ResultListener)this.getListeners().elementAt(i)).onError(throwable);
        }
    }

    public final void fireEnd() {
        for (int i = 0; i < this.getListeners().size(); ++i) {
            ((ResultListener)this.getListeners().elementAt(i)).onCancel();
        }
    }
}
