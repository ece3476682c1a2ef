/*
 * Screen holding a SplashScreen child built with this screen; the constructor stores its arguments
 * statically, and updateStatus records level and title, then repaints that child.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class MessageScreen extends ViewStack {

	Image image;

	int level;

	static String title;

	static boolean enabled;

	private final Component updateHandler = new SplashScreen(this);

	public MessageScreen(boolean enabled, String title) {

		getChild(0, false).setGap(0, 0);
		getChild(0, false).insertChild(updateHandler, 100);

		MessageScreen.enabled = enabled;
		MessageScreen.title = title;
	}

	public final void updateStatus(int level, String title) {

		this.level = level;
		this.title = title;
		updateHandler.repaint();
	}
}
