/*
 * Receives pointer events, with position, button and count, and key presses.
 */
package unnamed;

public interface KeyHandler {
	void  onPointerEvent(int type, int x, int y, int button, int count);
    void onKeyPressed(int keyCode);
}
