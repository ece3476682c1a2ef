package unnamed;

/**
 * Callback interface for value changes.
 */
public interface ValueListener {
    /**
     * Called when the value changes.
     *
     * @param value The new value
     */
    void onValueChanged(int value);
}
