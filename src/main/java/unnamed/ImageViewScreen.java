package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Displays an Image.
 */
public final class ImageViewScreen extends ListPanel implements ImageListener {

	public Menu dialog;

    /** View Image contents */
    public LabelItem panel;

    /** Rendering canvas for image */
    public LocationIndicator screen;

	private MenuScreen menu;

	Commands cmds;

	public RequestOptions listener;

    /**
     * Constructs an ImageViewScreen.
     */
    public ImageViewScreen(AppController context, RequestOptions listener)  {
		panel = new LabelItem(null);
		this.screen = new LocationIndicator();
        setInsets(0, 0);
        panel.expand();
        getChild(0, false).addChild(panel);
		getChild(0, false).addChild(screen, 100);
		// Neither view takes focus, so key navigation passes over them.
		panel.setFocusable(false);
		screen.setFocusable(false);

		this.listener = listener;
		cmds = context.commands;
		menu = new MenuScreen(context);
		// The menu shows only the image view commands from the shared command set.
		menu.setCommands(cmds.imageViewCommands);
        setMenu(menu);

        setBackAction(new BackCommand(this, context));
    }

	public final void setImage(Image i) {
		screen.setImage(i);
		refreshLayout();
	}

	public final void activateImageView() {
		LocationIndicator i = screen;
		i.loadFailed = true;
		i.refresh();
	}
}
