/*
 * Callbacks notified when a FormItem is added or removed.
 */
package unnamed;

public interface FormItemListener {

    public void onItemRemoved(FormItem item);

    public void onItemAdded(FormItem item);

}
