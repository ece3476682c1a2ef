/*
 * Shows an image in a LocationIndicator stacked with a non-focusable LabelItem, with a MenuScreen
 * overlay whose right command closes. As a listener, received images go through setImage, and
 * errors set the indicator's loadFailed flag.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Displays an Image.
 */
public final class ImageViewScreen extends ViewStack implements ImageListener, LoadListener {

	public MenuScreen dialog;

    /** View Image contents */
    public LabelItem panel;

    /** Rendering canvas for image */
    public LocationIndicator screen;

	private MenuScreen menu;

	CommandSet cmds;

	/** The map being loaded for the location shown, if any. */
	public MapImageLoader source;

	public RequestOptions listener;

    /**
     * Constructs an ImageViewScreen.
     */
    public ImageViewScreen(AppController context, RequestOptions listener)  {
		panel = new LabelItem(null);
		this.screen = new LocationIndicator();
        setGap(0, 0);
        panel.requestLayout();
        getChild(0, false).appendChild(panel);
		getChild(0, false).insertChild(screen, 100);
		panel.setFocusable(false);
		screen.setFocusable(false);

		this.listener = listener;
		cmds = context.commands;
		menu = new MenuScreen(context);
		menu.bindRightCommand(cmds.closeCommand);
        setOverlay(menu);

        addActionListener(new BackCommand(this, context));
    }

	public final void setImage(Image i) {
		screen.setImage(i);
		// Revalidates right after the image changes, before the next paint.
		validate();
	}

	public final void activateImageView() {
		LocationIndicator i = screen;
		// Repaint is requested after setting the flag so the failed state gets drawn.
		i.loadFailed = true;
		i.invalidate();
	}

	public final void clear() {
		setImage(null);
	}

	public final void onImage(Image image) {
		setImage(image);
	}

	public final void onError(Throwable error) {
		// The Throwable is not examined, and the current image is left in place.
		activateImageView();
	}
}
