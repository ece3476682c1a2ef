/*
 * Callback interface that receives a User when a screen changes.
 */
package unnamed;

public interface ScreenListener {
	void onScreenChanged(User user);
}
