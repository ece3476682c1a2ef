/*
 * Screen that shows one image loaded in the background, next to a bar, with a back command. The
 * loader reports through onImage, which hands the image to the view and notifies the listener, or
 * through onError, which marks the view as failed and repaints it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageScreen extends ViewStack implements LoadListener {
	public MapImageLoader header;
	public PathEntry bottomBar;
	public LocationLoadingItem imageView;
	private CommandMenu commandList;
	CommandMenus theme;
	public SettingsHolder listener3;

	public ImageScreen(final MainController mainController, final SettingsHolder listener3) {
		this.bottomBar = new PathEntry(null, true);
		this.imageView = new LocationLoadingItem();
		this.setGap(0, 0);
		this.bottomBar.requestLayout();
		this.getChild(0, false).appendChild(this.bottomBar);
		this.getChild(0, false).insertChild(this.imageView, 100);
		// Neither the bar nor the image view can take focus, so key input goes to the command
		// overlay.
		this.bottomBar.setFocusable(false);
		this.imageView.setFocusable(false);
		this.listener3 = listener3;
		this.theme = mainController.getMenuScreen();
		this.commandList = new CommandMenu();
		this.commandList.bindLeftCommand(this.theme.backCommand);
		this.setOverlay(this.commandList);
		// Back handling goes to a listener holding this screen and the main controller.
		this.addActionListener(new BackCommandListener(this, mainController));
	}

	public final void onImage(final Image image) {
		this.imageView.setImage(image);
		this.notifyListener();
	}

	public final void onError(final Throwable t) {
		final LocationLoadingItem imageView = this.imageView;
		imageView.loadFailed = true;
		imageView.repaint();
	}
}
