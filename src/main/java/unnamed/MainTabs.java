/*
 * Builds the top-level view stack: a tab panel with a login tab and a help tab, set inside the
 * stack's first child under a form layout, with a command menu overlay.
 */
package unnamed;

public final class MainTabs extends ViewStack {	
	
	public final TabPanel tabs;
	public LoginScreen loginPage;
	private TitledScreen helpPage;
	
	public MainTabs(MainController controller) {
		this.tabs = new TabPanel();
		
		loginPage = null;
		helpPage = null;
		
		setOverlay(new CommandMenu());
		
		// Login panel
		loginPage = new LoginScreen(controller, this);
		tabs.addTab(loginPage, Translations.translate("login"), null);
						
		// Help panel
		helpPage = new TitledScreen(controller);
		tabs.addTab(helpPage, Translations.translate("help"), null);
		
		// box the tabs in a layout
		getChild(0, false).setNavigator(new FormLayout());
		getChild(0, false).insertChild(tabs, -1);		
	}
	
	protected final void onShow() {
		// Revalidates the first child each time the stack is shown.
		getChild(0, false).validate();
	}
}
