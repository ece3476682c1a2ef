/*
 * Form that collects search text, a language and a safe-search flag. The search command packs
 * these into a SearchCallback and submits it through the main controller; back pops the panel.
 * onShow takes the display's soft-key overlay and binds search and back to it. onHide asks that
 * overlay to refresh its soft keys, and skips this if the form was never shown.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class CreateGroupForm extends Component implements CommandListener2
{
	private final Component nameField;
	private final Component languageField;
	private final Widget2 searchInput;
	private final ObjectStack languageChoice;
	private final ChoiceBox safeSearchItem;
	
	final MainController midlet = MainController.getInstance();
	
	private final CommandMenus resources = midlet.getMenuScreen();
	
	/**
	 * The soft key screen whose commands are set while this form is shown.
	 */
	private SoftKeyScreen listControl;
	
	public CreateGroupForm()
	{
		super();
		
		nameField = new PathEntry(Translations.translate("group_name"));
		languageField = new PathEntry(Translations.translate("language"));
		
		nameField.setFocusable(false);
		languageField.setFocusable(false);
		
		// The search input is created with the prompt as its label and 0 as its second argument,
		// and gets the same colours and border as the other text inputs.
		searchInput = Widget2.createWidget(Translations.translate("enter_search_text"), 0, midlet);
		
		searchInput.setColor(0, 0xd5dfec);
		searchInput.setColor(2, 0xf0f4f8);
		searchInput.setBorder(new BorderPainter2());
		
		ObjectStack sq = new ObjectStack();
		int[] ci = LanguageIds.getCodes();
		
		String any = Translations.translate("any");
		
		// An entry under key -1 with the "any" label is pushed before the language codes, and that
		// key is then passed to remove.
		sq.push(new Integer(-1), any);
		
		for(int i = 0;i < ci.length;++i)
		{
			sq.push(new Integer(ci[i]), Translations.translate("lang-" + ci[i]));
		}
		
		sq.remove(new Integer(-1));
		
		languageChoice = sq;
		
		String safeSearch = Translations.translate("enable_safe_search");
		safeSearchItem = new ChoiceBox(2, safeSearch, 4, 4);
		
		appendChild(nameField);
		appendChild(searchInput);
		appendChild(languageField);
		appendChild(languageChoice);
		appendChild(safeSearchItem);
		
		requestLayout();
		
		addActionListener(this);
	}
	
	protected final void onShow()
	{
		// The overlay is kept in a field so that onHide can refresh the same overlay later.
		listControl = getDisplay().overlay;
		listControl.onShow2();
	
		listControl.setCommands(resources.searchCommand, resources.backCommand);
	}
	
	/**
	 * Called when this display is hidden.
	 */
	protected final void onHide()
	{
		if(listControl != null)
		{
			listControl.refreshSoftKeys();
		}
	}
	
	/**
	 * Handles the back and search commands.
	 * 
	 * @param event
	 *            The command event.
	 */
	public final void onCommand(CommandEvent event)
	{
		Command cmd = event.command;
		
		if(cmd == resources.backCommand)
		{
			midlet.popPanels();
		}
		else if(cmd == resources.searchCommand)
		{
			String searchString = searchInput.getName();
			// The value taken from languageChoice is cast to Integer, so it must be one of the
			// Integer keys pushed in the constructor.
			int languageCode = ((Integer) languageChoice.pop()).intValue();
			SearchCallback listener = new SearchCallback(this, searchString, safeSearchItem.checked, languageCode);
			midlet.submitForm(listener);
			return;
		}
	}
}
