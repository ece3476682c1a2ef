/*
 * Shows one non-focusable welcome line with an OK command; on OK, a given user's nickname and
 * extended profile are stored with the shared contact manager, then the app panel is refreshed.
 */
package unnamed;

public final class WelcomeForm extends BaseScreen2
{	
	private final User user;
	
	public WelcomeForm()
	{
		// Without a user, OK only refreshes the panel.
		this(null);
	}
	
	public WelcomeForm(final User user)
	{
		super(Translations.translate("all_done"));
		
		this.user = user;
		
		final PathEntry textSpamWarningItem = new PathEntry(Translations.translateWithOne("welcome_to_palringo_community", "Talkwave"), true);
		textSpamWarningItem.setFocusable(false);

		bindCommands(menus.okCommand, null);
		appendItem(textSpamWarningItem);
		
		validate();
		addActionListener(this);
	}
	
	public final void onCommand(CommandEvent be)
	{
		if (be.command == menus.okCommand)
		{
			if (user != null)
			{
				// Store the user's nickname and extended profile.
				final ContactController contactController = Context.getInstance();
				// The nickname is registered with the current online status.
				SharedContactManager.getInstance().listener.registerNamed(user.nickname, contactController.getOnlineStatus(), "");
				SharedContactManager.getInstance().listener.setHandler(user.extProfile);
			}

			app.refreshPanel();
		}
	}
}
