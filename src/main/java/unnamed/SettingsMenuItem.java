/*
 * List cell whose reset repopulates tabs2 on the GroupTabPanel passed in at construction.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SettingsMenuItem extends ListCell
{
    /**
     * This is the same panel given to the superclass, kept typed as GroupTabPanel so reset can
     * reach tabs2.
     */
    private final GroupTabPanel app;

    public SettingsMenuItem(final GroupTabPanel classVm,
                             final Component parent,
                             final String title,
                             final Image icon,
                             final Image badge)
    {
        super(classVm, 3L, parent, title, icon, badge);
        this.app = classVm;
    }

    public final void reset()
    {
        app.tabs2.populate();
    }
}
