/*
 * Acts on a settings confirmation. Yes saves the settings and refreshes the app, printing any
 * exception instead of passing it on; no puts the language choice back to the saved display
 * locale.
 */
package unnamed;

final class SettingsConfirmListener implements ConfirmListener
{
    private final SettingsScreen settings;

    SettingsConfirmListener(SettingsScreen settings)
    {
        this.settings = settings;
    }

    public final void onConfirm(boolean flag)
    {
        if(flag)
            try
            {
                settings.saveSettings();
                settings.app.refresh();
                return;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return;
            }
        if(settings.localeChoice != null)
            settings.localeChoice.select(AppSettings.displayLocale());
        System.out.println("Revert changes");
    }
}
