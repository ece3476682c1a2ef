/*
 * Two-step location picker: the screen first lists every country, and OK on the focused entry
 * replaces the list with that country and an area input field. A second OK requires a non-empty
 * area, sends it with the chosen country through the session and returns to the tabs; Back returns
 * to the tabs from either step. The countrySelected flag records which step is shown and guards
 * both switching methods.
 */
package unnamed;

final public class CountrySelectScreen extends BaseScreen2
{
	private Session engine;
	
	private Component countryList;
	private MenuCommand areaField;
	/**
	 * True while the country list is on screen, false once the area form is shown.
	 */
	private boolean countrySelected = false;
	private ContactInfo selectedCountry;
	
	public CountrySelectScreen (AppController controller)
	{
		super ("Select Country", controller, "/large/Contact.png");
		engine = Session.getInstance();
		
		setTitle ("Manual Location", "Select your location");
		
		ContactInfo[] countries = ContactInfo.getAll();
		
		countryList = new Component();
		countryList.setGap (0, 0);
		countryList.invalidateLayout();
		
		areaField = createInputField ("Area", 0);
		
		EventForwarder2 forwarder = new EventForwarder2 (this);
		
		for (int i=0; i<countries.length; i++)
		{
			Component item = new ContactEvent (countries[i]);
			countryList.addChild (item);
			item.addFocusObserver (forwarder);
		}
		
		showCountryList();
		
		setCommandListener (this);
	}
	
	/**
	* Handle a menu item selection.
	*/
	public final void onCommand (CommandEvent event)
	{
		if (event.command == Commands.OK)
		{
			if (countrySelected)
			{
				// The cast relies on the constructor filling the list with ContactEvent items.
				showCountry (((ContactEvent) countryList.getFocusedChild()).contact);
			} else {
			
				String s;
				 // Get area code
				if( (s = areaField.getValue()) == null || s.length() ==0)
				{
					AlertBox.show ("Invalid Area", "Please enter a valid area");
					return;
				}
				
				engine.sendMessage (selectedCountry, s);
				
				app.showTabs();
			}
		} else if (event.command == Commands.BACK)
		{
			app.showTabs();
		}
	}
	
	public final void showCountryList()
	{
		if (!countrySelected)
		{
			buttonBar.clearChildren();
			addWidget (countryList);
			
			countryList.focusChildAt (0);
			
			buttonBar.revalidate();
			revalidate();
			
			countrySelected = true;
			
			addCommands (Commands.OK, Commands.BACK);
		}
	}
	
	final void showCountry (ContactInfo country)
	{
		if (countrySelected)
		{
			selectedCountry = country;
			
			buttonBar.clearChildren();
			ContactEvent contact = new ContactEvent (country);
			contact.setVisible (false);
			
			addLabel ("Country");
			addWidget (contact);
			addLabel ("Enter Area");
			addField (areaField);
			
			// Clearing the flag makes the next OK validate and send the area instead of reopening
			// this form.
			countrySelected = false;
			
			addCommands (Commands.OK, Commands.BACK);
			
			buttonBar.revalidate();
			revalidate();
			refreshTitle();
		}
	}
}
