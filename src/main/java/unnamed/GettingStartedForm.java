/*
 * Shows a welcome screen made of an explanatory label and an embedded profile form, with skip and
 * next commands. Both commands go on to the login panel, and genderSelected records which one was
 * chosen: true for next, false for skip.
 */
package unnamed;

public final class GettingStartedForm extends BaseScreen2 implements CommandListener2 {	
	public ProfileForm3 profileForm;
	public boolean genderSelected;
	
	private GettingStartedForm(String title) {
		super(title);		
		// The private constructor binds the commands, so every public construction path has them.
		bindCommands(menus.skipCommand, menus.nextCommand);
	}
	
	public GettingStartedForm(MainController controller) {
		this(Translations.translate("getting_started"));
		
		genderSelected = false;
				
		this.profileForm = new ProfileForm3(controller);
		
		// Add details about why this has been shown
		PathEntry infoLabel = new PathEntry(Translations.translateWithOne("by_telling_us_a_little_about_yourself", "ChatMate"), true);
		// The label only explains, so it is kept out of focus traversal.
		infoLabel.setFocusable(false);		
		appendItem(infoLabel);
		
		appendItem(profileForm);
		
		// Called after both items are appended so that the layout covers them.
		requestLayout();
		
		addActionListener(this);
	}
	
	public final void onCommand(CommandEvent event) {
		if (event.command == menus.skipCommand) {
			genderSelected = false;
			app.showLoginPanel();
		} else if (event.command == menus.nextCommand) {
			genderSelected = true;
			app.showLoginPanel();
		}
	}	
}
