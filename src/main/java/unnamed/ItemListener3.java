/*
 * Callback that receives the Component an item event concerns.
 */
package unnamed;

public interface ItemListener3 {
    void onItemEvent(Component component);
}
