/*
 * Callback that receives one int argument through onChange.
 */
package unnamed;

public interface IntListener {
    void onChange(int i);
}
