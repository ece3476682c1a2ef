/*
 * Receives list index changes plus selected and removed messages.
 */
package unnamed;

public interface ItemListener {

    void onIndexChanged(int index);

    void onSelected(Message newContact);

    void onRemoved(Message oldMessage);
}
