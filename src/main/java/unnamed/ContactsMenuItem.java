/*
 * List cell that passes the constant 2L and its constructor arguments to ListCell, and whose reset
 * does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ContactsMenuItem extends ListCell
{
    public ContactsMenuItem(final TabPanel classVm,
                             final Component parent,
                             final String title,
                             final Image icon,
                             final Image badge)
    {
        super(classVm, 2L, parent, title, icon, badge);
    }

    /**
     * There is no state to restore, so reset is empty.
     */
    public final void reset()
    {
    }
}
