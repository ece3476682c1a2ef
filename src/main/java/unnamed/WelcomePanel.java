/*
 * Welcome screen whose title fills in a name and which shows a CreateAccountScreen; it builds a
 * SettingsHolder without keeping it and ignores commands.
 */
package unnamed;

public final class WelcomePanel extends BaseScreen2
{
	public CreateAccountScreen content;

	public WelcomePanel(MainController mainController)
	{
		super(Translations.translateWithOne("wizardWelcomePanelTitle", "Chatterbox"));
		new SettingsHolder(true);
		content = new CreateAccountScreen(mainController, this);
		appendItem(content);
	}

	public final void onCommand(CommandEvent commandEvent)
	{
	}
}
