/*
 * Callback with a one-int select and a three-int event.
 */
package unnamed;

public interface SelectionListener2 {

    public abstract void onSelect(int i);

    public abstract void onEvent(int i, int j, int k);

}
