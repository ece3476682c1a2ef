/*
 * Form for changing a group password. It holds a password input and a confirmation input. On OK
 * the password must be at least five characters and match the confirmation; only then is it sent
 * to the group directory for target and the panel closed. An alert is shown otherwise. Both inputs
 * are cleared after every OK or back, whatever the outcome. target must be set before OK is
 * pressed.
 */
package unnamed;

public final class ChangePasswordForm extends BaseScreen2
{
	private final ScrollingText passwordField;
	private final Widget2 passwordInput, confirmInput;
	private final ScrollingText confirmField;
	public GroupSummary target;
	
	public ChangePasswordForm()
	{
		super(Translations.translate("change_password"));
		
		passwordField = new ScrollingText(Translations.translate("password"), true);
		passwordInput = createPasswordInput();
		passwordInput.setSelectedIndex(20);
		
		confirmField = new ScrollingText(Translations.translate("confirm_password"), (byte) 0);
		confirmInput = createPasswordInput();
		confirmInput.setSelectedIndex(20);

		appendChild(passwordField);
		appendChild(passwordInput);
		appendChild(confirmField);
		appendChild(confirmInput);
		
		passwordField.setFocusable(false);
		confirmField.setFocusable(false);
		
		bindCommands(menus.okCommand, menus.backCommand);
		addActionListener(this);
	}
	
	/**
	 * Clears the input fields.
	 */
	private void clearFields()
	{
		passwordInput.setText("");
		confirmInput.setText("");
	}
	
	private static Widget2 createPasswordInput()
	{
		Widget2 r = Widget2.createWidget("", 65536, MainController.getInstance());
		
		r.setText("");
		
		r.setColor(0, 0xd5dfec);
		r.setColor(2, 0xf0f4f8);
		r.setBorder(new BorderPainter2());
	
		return r;
	}
	
	public final void onCommand(CommandEvent event)
	{
		if(event.command == menus.okCommand)
		{
			// The length must be over 4, so "abcd" is rejected and "abcde" passes.
			boolean passwordDone = passwordInput != null && passwordInput.getName().length() > 4;
			
			boolean success = passwordDone;
			
			if(!success)
			{
				AlertDialogs.showAlert(Translations.translate("invalid_characters"),  Translations.translate("group_password_tooshort"));
			}
			else
			{
				success = passwordInput != null && passwordInput.getName().equals(confirmInput.getName());
				
				if(!success)
				{
					AlertDialogs.showAlert(Translations.translate("invalid_characters"),  Translations.translate("confirm_password_mismatch"));
				}
				else
				{
					// Only the password argument carries a value; the other fields are passed as
					// null or -1. target must not be null here.
					SharedGroupDirectory.getInstance().updateGroup(target.name, null, null, -1, -1, -1, null, passwordInput.getName());
					
					MainController.getInstance().popPanels();
				}
			}
			
			// The fields are cleared even when validation fails, so the user has to retype both
			// entries.
			clearFields();
		}
		else if(event.command == menus.backCommand)
		{
			MainController.getInstance().popPanels();
			
			clearFields();
		}
	}
}
