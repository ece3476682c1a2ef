/*
 * Callbacks for selection by index, item changes and item selection.
 */
package unnamed;

public interface ListListener {
    void onIndexSelected(int i);

    void onItemChanged(Message message, int i);

    void onItemSelected(Message message);
}
