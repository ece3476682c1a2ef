/*
 * Callback given the new value whenever a signal changes.
 */
package unnamed;

public interface SignalListener
{
    void onSignalChanged(int value);
}
