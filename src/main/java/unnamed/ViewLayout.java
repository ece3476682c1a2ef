/*
 * Interface with one method that places an array of components in a rectangle, skipping one index,
 * and three methods that return a Component for a key.
 */
package unnamed;

public interface ViewLayout {
	void layoutChildren(Component[] children, int skipChild, int x, int y, int width, int height);

	Component findChild(Component[] fragmentViews, int fragX, Component focusView,
			int focusKey);

	Component findSibling(Component focusView, int fragX, int fragY, int focusKey);

	Component getNode(Component view, int key);
}
