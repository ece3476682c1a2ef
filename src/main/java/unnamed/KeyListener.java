/*
 * Callbacks for an input being shown, hidden, or having its text changed.
 */
package unnamed;

public interface KeyListener {
	void onShow();
	void onHide();
	void onTextChanged(String text);
}
