package unnamed;

/**
 * Told by a canvas text field each time its text changes.
 */
public interface Action2 {
    void onTextChanged();
}
