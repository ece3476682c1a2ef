/*
 * Builds a first-run screen with a prompt that cannot take focus and two choices, then scales the
 * main logo to fit the vertical space the other items leave and adds it as a panel. The "no"
 * choice opens the chat panel and the "yes" choice opens the home login. Both choices then call
 * release. The exit command asks for confirmation through AlertDialogs.showDialog with button code
 * 5.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class AccountPromptScreen extends BaseScreen2 {

	private TextLabel yesButton;
	private TextLabel noButton;
	private PathEntry prompt;
	private Image logo;

	public AccountPromptScreen(String title) {
		super(title);

		// create welcome
		prompt = new PathEntry(Translations.translateWithOne("have_a_account",
				"Chatterbox"), 1, true);

		// create options
		yesButton = new TextLabel(Translations.translate("yes_have_password"));
		noButton = new TextLabel(Translations.translate("no_new_user"));

		// add items
		prompt.setFocusable(false);
		// Layout is requested and validated here, before the height arithmetic below reads these
		// items' sizes.
		appendItem(prompt);
		appendItem(yesButton);
		appendItem(noButton);
		requestLayout();
		validate();

		// add logo
		final ImageItem loginLogo = new ImageItem();
				
		logo = ImageSet.instance.getMainLogo();

		final Canvas canvas = app.getDisplay();
		int origHeight = logo.getHeight();
		// Logo height is the canvas height minus, for the prompt, both buttons, the title content
		// and the menu, the larger of current and preferred height and each border width, capped
		// at the image's own height. Example: canvas 320, heights summing to 200 and borders to 10
		// give 110, so a 150-pixel logo is drawn 110 high. If the items already fill the canvas,
		// the result is zero or negative.
		origHeight = Math.min(canvas.getHeight()
				- (Math.max(prompt.getHeight(), prompt.getPrefHeight())
						+ Math.max(yesButton.getHeight(), yesButton.getPrefHeight())
						+ Math.max(noButton.getHeight(), noButton.getPrefHeight())
						+ Math.max(titleBar.getSelectedContent().getHeight(),
								titleBar.getSelectedContent().getPrefHeight())
						+ Math.max(menu.getHeight(), menu.getPrefHeight()))
				- (prompt.getBorderWidth() + yesButton.getBorderWidth())
				- (titleBar.getSelectedContent().getBorderWidth()
						+ menu.getBorderWidth())
				- noButton.getBorderWidth(), logo.getHeight());
		
		// Keeps the aspect ratio: a 200x150 logo at height 110 gives (int)(22000 / 150.0) = 146.
		int origWidth = (int)(logo.getWidth() * origHeight / (double)logo.getHeight());
		// If both the scaled width and the original image height are positive, the width is the
		// smaller of the two (146 vs 150 gives 146). If only one of them is positive, that one is
		// used.
		int origImgHeight = logo.getHeight(), newImgWidth, newImgHeight;
		// fall back to whichever dimension is positive
		if (origWidth > 0 || origImgHeight <= 0)
			if (origImgHeight > 0 || origWidth <= 0)
				newImgWidth = Math.min(origWidth, origImgHeight);
			else
				newImgWidth = origWidth;
		else
			newImgWidth = origImgHeight;
		newImgHeight = origHeight;
		logo = GraphicsUtil.scaleImage(logo, newImgWidth, newImgHeight);
		loginLogo.setFocusable(false);
		prompt.setFocusable(false);
		// The image item is added only when scaling returned an image.
		if (logo != null) {
			loginLogo.setImage(logo);
			addPanel(loginLogo);
		}

		// set commands
		bindCommands(menus.okCommand, menus.exitCommand);

		// register
		yesButton.addActionListener(this);
		noButton.addActionListener(this);
		// The screen listens to both buttons and to itself. onCommand tells events apart by
		// command and by item identity.
		this.addActionListener(this);
	}

	/**
	 * The exit command is tested first. Otherwise the event's item is compared by reference with
	 * the two buttons. The exit confirmation uses button code 5 and a ChangeListener wrapping this
	 * screen.
	 */
	public final void onCommand(CommandEvent e) {
		if (e.command == menus.exitCommand) {
			AlertDialogs
					.showDialog(
							"", Translations.translateWithOne("alertBodyConfirmExit", "Chatterbox"), 5, //$NON-NLS-1$
							new ChangeListener (this));
		} else if (e.item == noButton) {
			app.showChatPanel();
			release();
		} else if (e.item == yesButton) {
			app.showHomeLogin();
			release();				
		}
	}

	/**
	 * Empties the first child container and drops the items and the scaled logo before asking for
	 * collection. Nothing in this class rebuilds them afterwards.
	 */
	private void release() {
		getChild(0,false).removeAll();
		yesButton = null;
		noButton = null;
		prompt = null;
		logo = null;
		System.gc();
	}
}
